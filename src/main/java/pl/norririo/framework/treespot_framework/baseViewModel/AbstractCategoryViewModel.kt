/*
 * Keeps the category list of a category screen in a BehaviorSubject that loadCategoriesWithChild
 * feeds and both emitters read, so each new subscriber first gets the latest state. listEmitter
 * passes that state on unchanged. expandableListEmitter wraps loaded categories in
 * ExpandableItemCategory rows and rebuilds other states with their throwable. The title travels
 * separately through titleProvider, and loads run until onCleared disposes them.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.repository.CategoryRepository

/**
 * The categories of a category screen and its title, shared by the activity and its fragment; the
 * last list is replayed to a recreated view.
 */
abstract class AbstractCategoryViewModel : ViewModel() {

    val titleProvider = RxRelay<String>()

    private val repository = CategoryRepository()

    private val disposables = CompositeDisposable()

    /**
     * Holds only Loaded or ERROR states. Errors arrive as values rather than onError, so the
     * subject never terminates and a later load still reaches subscribers.
     */
    private val categories = BehaviorSubject.create<ListScreenModel<ItemCategoryWithChilds>>()

    val listEmitter: Observable<ListScreenModel<ItemCategoryWithChilds>> = categories

    /**
     * The same list as rows of an expandable list, new rows for each subscriber.
     */
    val expandableListEmitter: Observable<ListScreenModel<ExpandableItemCategory>> =
        categories.map { model ->
            if (model is ListScreenModel.Loaded) ListScreenModel.Loaded(model.data.map(::ExpandableItemCategory))
            else ListScreenModel(state = model.state, throwable = model.throwable)
        }

    fun publishTitle(title: String) = titleProvider.pushToRelay(title)

    fun loadCategoriesWithChild(sqlBuilder: CategorySqlBuilder) {
        disposables.add(repository.loadCategoriesWithChild(sqlBuilder).subscribe(
            { categories.onNext(ListScreenModel.Loaded(it)) },
            { categories.onNext(ListScreenModel(state = ListScreenModel.State.ERROR, throwable = it)) }
        ))
    }

    /**
     * Disposes loads still running, so their results no longer reach categories once the screen is
     * gone.
     */
    override fun onCleared() = disposables.clear()
}
