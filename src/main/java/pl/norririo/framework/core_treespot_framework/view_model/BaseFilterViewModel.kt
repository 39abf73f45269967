package pl.norririo.framework.core_treespot_framework.view_model

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.RxRelay

/**
 * The view model of a list screen with a filter panel and a search box: the screen's title, the
 * text typed into the search box, and whether the panel's filters are being applied (true when
 * the panel sends them, false once the list shows their result; the screen then closes the panel).
 */
open class BaseFilterViewModel : RxViewModel() {

    val titleProvider = RxRelay<String>()

    val nameFilterRelay = RxRelay<CharSequence>("")

    val processingStateEmitter: Subject<Boolean> = BehaviorSubject.createDefault(false)

    val processingState: Observable<Boolean> = processingStateEmitter.distinctUntilChanged()
}
