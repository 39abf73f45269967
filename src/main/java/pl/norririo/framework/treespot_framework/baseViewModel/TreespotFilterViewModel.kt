package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel

/**
 * The view model of the filter panel of a list screen, which the panel and the list share (the
 * activity's instance): the sort options picked for the list.
 */
open class TreespotFilterViewModel : BaseFilterViewModel() {

    /**
     * The sort options of the list, the first one deciding first; none at first.
     */
    val pickedCollectionSortSubject: Subject<List<CollectionSortOption>> = BehaviorSubject.createDefault(emptyList())
}
