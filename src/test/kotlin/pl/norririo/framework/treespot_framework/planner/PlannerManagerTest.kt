/*
 * Drives PlannerManager with add and remove calls, made both by id and by Item. It checks what
 * three observers receive: membership of item 103, membership of item 201, and the planner's item
 * count. After each step the test waits until every observer holds exactly one more value. The
 * last six values therefore line up as the initial value plus one value per step.
 */
package pl.norririo.framework.treespot_framework.planner

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.entities.Item

@RunWith(RobolectricTestRunner::class)
class PlannerManagerTest {

    @Before
    fun setUp() = TestContent.load()

    @Test
    fun addingAndRemovingAnItemReachesItsObserversAndTheCount() {
        val place = PlannerManager.observeItem(103).test()
        val trip = PlannerManager.observeItem(201).test()
        val count = PlannerManager.itemCountInPlaner().test()
        val steps = listOf(
            { PlannerManager.addToPlanner(103) },
            { PlannerManager.addToPlanner(103) },
            { PlannerManager.removeFromPlanner(103) },
            // the detail screen's checkbox adds and removes its Item
            { PlannerManager.addItem(Item(201)) },
            { PlannerManager.removeItem(Item(201)) }
        )
        // The planner's state outlives a test: after an earlier change a new observer gets two answers at once.
        val state = PlannerManager.observePlanner().test()
        // Runs the pending main-thread work, so the state observer has received everything
        // delivered on subscription before its count becomes the baseline.
        ShadowLooper.idleMainLooper()
        val initial = state.valueCount()
        // Waits until all three observers have reached the same baseline count.
        TestContent.idleUntil { listOf(place, trip, count).all { it.valueCount() == initial } }
        steps.forEachIndexed { i, step ->
            step()
            // After step i each observer must hold initial + i + 1 values. For example, the second
            // add of 103 still emits, repeating true for 103 and 1 for the count.
            TestContent.idleUntil { listOf(place, trip, count).all { it.valueCount() == initial + i + 1 } }
        }

        // The initial false is followed by the add, the duplicate add and the removal of 103. The
        // two steps for 201 leave 103 false.
        assertEquals(listOf(false, true, true, false, false, false), place.values().takeLast(6))
        assertEquals(listOf(false, false, false, false, true, false), trip.values().takeLast(6))
        // The count tracks both items: 103 in (1), 103 added again (1), 103 out (0), 201 in (1),
        // 201 out (0).
        assertEquals(listOf(0, 1, 1, 0, 1, 0), count.values().takeLast(6))
    }
}
