package pl.norririo.framework.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * A relay of values: what is pushed comes out of [observable] after [transformer] (e.g. a
 * startWith title or distinctUntilChanged). The last value pushed, or else [initialValue], is
 * replayed to each new subscriber, so a value pushed before subscribing is not lost.
 */
class RxRelay<T : Any>(
    initialValue: T? = null,
    transformer: (Observable<T>) -> Observable<T> = { it }
) {
    private val subject = (initialValue?.let { BehaviorSubject.createDefault(it) } ?: BehaviorSubject.create()).toSerialized()

    val observable: Observable<T> = transformer(subject)

    fun pushToRelay(value: T) = subject.onNext(value)
}
