package pl.norririo.framework.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * A relay whose pushed inputs are turned into outputs by [function] (e.g. a query builder into
 * the loaded list). The last input is replayed to each new subscriber, so an input pushed before
 * subscribing still gives its output.
 */
class BiRxRelay<I : Any, O>(function: (Observable<I>) -> Observable<O>) {
    private val subject = BehaviorSubject.create<I>().toSerialized()

    val observable: Observable<O> = function(subject)

    fun pushToRelay(input: I) = subject.onNext(input)
}
