/*
 * Turns each id passed to loadItem into a load of that item, emitted as InProgress and then
 * Success or Failure; switchMap drops a load still running when a newer id arrives. The item comes
 * from itemRepository, and its multimedia are fetched synchronously inside the same map and
 * attached before Success is emitted. itemEmitter replays the latest state and connects at its
 * first subscriber; only from then on does the item name reach titleProvider.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.view_model.RxViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.state.ResponseModel

/**
 * Loads the item of a detail screen through [itemRepository], with its multimedia as
 * [multimediaSqlBuilder] selects them, and names the screen after it.
 */
abstract class AbstractItemDetailViewModel<T : AbstractItem> : RxViewModel() {

    /**
     * Read only inside the switchMap when an id arrives, never during construction, so a subclass
     * may initialize it in its own constructor.
     */
    abstract val itemRepository: ItemRepository<T>

    open val multimediaSqlBuilder: MultimediaSqlBuilder = MultimediaSqlBuilder().withAll().sortByOrdinary { SortOption.ASC(it) }

    val titleProvider = RxRelay<String>()

    private val multimediaRepository by lazy { MultimediaRepository() }

    private val itemRelay = BiRxRelay<Int, ResponseModel<T>> { ids ->
        ids.switchMap { id ->
            itemRepository.loadItems(ItemSqlBuilder().withAllForItem().filterById { it.equalTo(id) })
                .map<ResponseModel<T>> { items ->
                    val item = items.first()
                    // items.first() throws when no row matches the id, and blockingGet throws when
                    // the multimedia load fails. Both errors end as Failure through onErrorReturn.
                    item.multimediaList = multimediaRepository
                        .getAndConvertItems(multimediaSqlBuilder.filterByItemId { FilterOption.EQ(it, id) }.buildSql())
                        .blockingGet()
                    ResponseModel.Success(item)
                }
                .onErrorReturn { ResponseModel.Failure(it) }
                .toObservable()
                .startWith(ResponseModel.InProgress())
        }
    }

    /**
     * The states of the latest item asked for with [loadItem]; the item's name becomes the title.
     */
    val itemEmitter: Observable<ResponseModel<T>> = itemRelay.observable
        .doOnNext { if (it is ResponseModel.Success) titleProvider.pushToRelay(it.data.name) }
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }

    fun loadItem(id: Int) = itemRelay.pushToRelay(id)
}
