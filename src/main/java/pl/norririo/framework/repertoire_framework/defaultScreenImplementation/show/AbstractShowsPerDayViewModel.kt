/*
 * Feeds venue show-time data to screens as Rx streams backed by a VenueShowTimeRepository. A load
 * call pushes a VenueShowTimeSqlBuilder query into either the list creator or the single-item
 * creator and returns that creator's emitter, so results come back asynchronously. List results
 * are rewrapped as ListScreenModel and also sent to a BehaviorSubject. After a database change the
 * latest query of each creator is pushed again.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.repertoire_framework.repository.ShowRepository
import pl.norririo.framework.repertoire_framework.repository.VenueShowTimeRepository
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.VenueShowTimeSqlBuilder
import pl.norririo.library.state.ResponseModel

abstract class AbstractShowsPerDayViewModel : TitledViewModel() {

    open val repository = VenueShowTimeRepository()
    open val showRepository = ShowRepository()

    private val showSubject: BehaviorSubject<ListScreenModel<VenueWithShow>> =
        BehaviorSubject.create()

    open fun loadVenueShowTimeList(
        sqlBuilder: VenueShowTimeSqlBuilder = VenueShowTimeSqlBuilder().withAll()
    ): Observable<out ListScreenModel<VenueWithShow>> {
        // Pushing happens before returning, so the list result reaches the caller only through the
        // returned stream.
        repository.venueShowTimeListCreator.pushToRelay(sqlBuilder)
        return venueShowTimeListModelEmitter
    }

    open fun loadVenueShowTime(
        id: Int,
        sqlBuilder: VenueShowTimeSqlBuilder = VenueShowTimeSqlBuilder().withAll()
    ): Observable<out ResponseModel<VenueWithShow>> {
        // The filter for this id goes onto the builder before it is pushed, so the single-item
        // query carries it.
        sqlBuilder.filterById(LoadVenueShowTimeFilter(id))
        repository.venueShowTimeCreator.pushToRelay(sqlBuilder)
        return venueShowTimeModelEmitter
    }

    /**
     * Created once on first access, so repeated loadVenueShowTimeList calls hand out the same
     * mapped stream. Each result's data, state and throwable are copied into a ListScreenModel,
     * which is also passed to showSubject.
     */
    val venueShowTimeListModelEmitter: Observable<out ListScreenModel<VenueWithShow>> by lazy {
        repository.venueShowTimeListCreator.emitter.map {
            ListScreenModel<VenueWithShow>(it.data, it.state, it.throwable).apply {
                showSubject.onNext(this)
            }
        }
    }
    /**
     * Passes the creator's emitter through unchanged, unlike the list stream.
     */
    val venueShowTimeModelEmitter: Observable<ResponseModel<VenueWithShow>> by lazy {
        repository.venueShowTimeCreator.emitter
    }

    /**
     * Each subscription uses take(1), so it acts on one value and then completes instead of
     * staying subscribed.
     */
    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Re-run the last pushed queries once so the data reflects the changed database
        compositeDisposable.add(
            repository.venueShowTimeListCreator.subject
                .take(1)
                .subscribe {
                    repository.venueShowTimeListCreator.pushToRelay(it)
                }
        )
        compositeDisposable.add(
            repository.venueShowTimeCreator.subject
                .take(1)
                .subscribe {
                    repository.venueShowTimeCreator.pushToRelay(it)
                }
        )
    }
}
