package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

/**
 * Loads the items of a list screen through [itemRepository]. The screen's parts share one
 * instance (the activity's), so what one of them loads the others show too.
 */
abstract class AbstractItemListViewModel<T : AbstractSimpleItem> : BaseFilterViewModel() {

    abstract val itemRepository: ItemRepository<T>

    private val listRelay = BiRxRelay<ItemSqlBuilder, ListScreenModel<T>> { builders ->
        builders.switchMap { builder ->
            itemRepository.loadItems(builder)
                .map<ListScreenModel<T>> { ListScreenModel.Loaded(it) }
                .onErrorReturn { ListScreenModel(state = ListScreenModel.State.ERROR, throwable = it) }
                .toObservable()
                .startWith(ListScreenModel.InProgress())
        }
    }

    /**
     * The states of the latest load, its items narrowed to the names holding the searched text;
     * a later subscriber (a list shown again) gets them too.
     */
    val itemsEmitter: Observable<ListScreenModel<T>> = Observables.combineLatest(
        listRelay.observable.replay(1).autoConnect(1) { compositeDisposable.add(it) },
        nameFilterRelay.observable
    ) { model, name ->
            if (model is ListScreenModel.Loaded) ListScreenModel.Loaded(model.data.filter { it.name.contains(name.trim(), true) })
            else model
        }

    /**
     * Loads the items the builder selects; the result comes on [itemsEmitter], which is returned.
     */
    fun loadItems(sqlBuilder: ItemSqlBuilder): Observable<ListScreenModel<T>> {
        listRelay.pushToRelay(sqlBuilder)
        return itemsEmitter
    }
}
