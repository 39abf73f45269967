package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.converters.TripConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.state.ResponseModel

/**
 * The state of a trip detail screen, shared by its map and its content panel: the trip with its
 * description and multimedia ([itemEmitter], the selected trip of the map), the content panel's
 * slide offset (0 collapsed, 1 expanded), height and state, the full-screen state and the points
 * of interest ([P]) picked on the map or in their list.
 */
abstract class AbstractTripDetailViewModel<P : AbstractSimpleItem> : AbstractMapViewModel<Trip, P>() {

    override val tripRepository = ItemRepository(TripConverter())

    override val tripSqlBuilder: ItemSqlBuilder = ItemSqlBuilder().withAllForItem().withTripAttributes()

    val itemEmitter: Observable<ResponseModel<Trip>> = tripDetailSubject

    /**
     * The trip's name once it is loaded.
     */
    override val titleProvider = RxRelay<String>()

    val panelOffsetSubject: Subject<Float> = BehaviorSubject.createDefault(0f)

    val panelHeightSubject: Subject<Float> = BehaviorSubject.create()

    val slidingPanelRelay = RxRelay<SlidingUpPanelLayout.PanelState>()

    /**
     * OPEN_NORMAL shows the content panel and the trip menu; any other state is the full-screen map.
     */
    val fullScreenRelay = RxRelay(FullScreenState.OPEN_NORMAL)

    val clickedMarkerSubject: Subject<P> = PublishSubject.create()

    init {
        disposables.add(itemEmitter.subscribe { if (it is ResponseModel.Success) titleProvider.pushToRelay(it.data.name) })
    }

    /**
     * A point of interest picked on the map or in the list; the screen's items are all of type P.
     */
    @Suppress("UNCHECKED_CAST")
    fun publishClickedMarkerItem(item: AbstractSimpleItem) = clickedMarkerSubject.onNext(item as P)
}
