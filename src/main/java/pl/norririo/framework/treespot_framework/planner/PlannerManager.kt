/*
 * Keeps one shared planner state stream for the whole process and lets screens watch planner
 * membership and item counts. Writes run on a background thread through the repository and then
 * push CHANGED into the subject. Each observer starts with START, so it queries at once, and it
 * queries the repository again on every later state event.
 */
package pl.norririo.framework.treespot_framework.planner

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import org.jetbrains.anko.doAsync

import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.repository.PlannerRepository

object PlannerManager {

    /**
     * The BehaviorSubject has no initial value, so before any edit a subscriber sees only START.
     * After an edit, a new subscriber also gets the replayed CHANGED and queries twice.
     */
    private val plannerState: Subject<PlannerState> = BehaviorSubject.create()
    private val repository: PlannerRepository = PlannerRepository()

    fun observeItem(id: Int, plannerType: PlannerType = PlannerType.REGULAR_TREESPOT): Observable<Boolean> {
        // Every state event is turned into a new repository lookup, so the Boolean is recomputed
        // after each add or remove of any item, not only this id.
        return plannerState.startWith(PlannerState.START)
                .flatMapSingle { repository.isInPlanner(id, plannerType) }
                .observeOn(AndroidSchedulers.mainThread())


    }


    fun observePlanner(): Observable<PlannerState> {
        return plannerState.startWith(PlannerState.START)
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun addToPlanner(id: Int, plannerType: PlannerType = PlannerType.REGULAR_TREESPOT) {
        doAsync {
            repository.addToPlanner(id, plannerType)
            // CHANGED is emitted only after the repository call returns, so observers re-query
            // after the write.
            plannerState.onNext(PlannerState.CHANGED)
        }

    }

    fun removeFromPlanner(id: Int, plannerType: PlannerType = PlannerType.REGULAR_TREESPOT) {
        doAsync {
            repository.removeFromPlanner(id, plannerType)
            plannerState.onNext(PlannerState.CHANGED)
        }
    }

    /**
     * Item shortcuts always use the default REGULAR_TREESPOT type.
     */
    fun addItem(item: Item) = addToPlanner(item.id)

    fun removeItem(item: Item) = removeFromPlanner(item.id)

    fun itemCountInPlaner(): Observable<Int> {
        return plannerState.startWith(PlannerState.START)
                .flatMapSingle {
                    // The main-thread switch is applied per inner query, so each count is
                    // delivered on the main thread.
                    repository.countItems()
                            .observeOn(AndroidSchedulers.mainThread())
                }
    }
}
