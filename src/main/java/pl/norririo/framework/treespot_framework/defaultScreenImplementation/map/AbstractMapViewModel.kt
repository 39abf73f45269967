package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.state.ResponseModel

/**
 * The state of a map screen with trips (of type [T]) and points of interest (of type [P]): the
 * selected trip ([tripDetailSubject], the last state replayed) and the route segments of the
 * selected trip ([segmentEmitter]), as the router or the database gives them.
 */
abstract class AbstractMapViewModel<T : AbstractSimpleItem, P : AbstractSimpleItem> : ViewModel() {

    abstract val titleProvider: RxRelay<String>

    /**
     * Reads the selected trip as [tripSqlBuilder] selects its columns.
     */
    abstract val tripRepository: ItemRepository<T>

    abstract val tripSqlBuilder: ItemSqlBuilder

    val segmentRepository = RouteSegmentRepository(RouteSegmentConverter())

    val tripDetailSubject: Subject<ResponseModel<T>> = BehaviorSubject.create()

    val segmentEmitter: Observable<ListScreenModel<RouteSegment>> = segmentRepository.segmentCreatorRelay.observable

    protected val disposables = CompositeDisposable()

    /**
     * Puts a state of the selected trip's segments, such as InProgress while another trip loads.
     */
    fun putListScreenModel(model: ListScreenModel<RouteSegment>) = segmentRepository.segmentSubject.onNext(model)

    /**
     * Loads the trip [id] as the selected one; a trip that cannot be read gives a Failure.
     */
    fun loadTripById(id: Int) {
        disposables.add(tripRepository.loadItems(tripSqlBuilder.filterById { it.equalTo(id) })
            .map<ResponseModel<T>> { ResponseModel.Success(it.first()) }
            .onErrorReturn { ResponseModel.Failure(it) }
            .subscribe { model -> tripDetailSubject.onNext(model) })
    }

    fun loadSegmentsByTripId(id: Int) {
        segmentRepository.loadSegmentsByTripId(ids = listOf(id))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
