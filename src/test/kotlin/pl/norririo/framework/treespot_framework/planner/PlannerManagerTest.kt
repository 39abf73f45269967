package pl.norririo.framework.treespot_framework.planner

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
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
        TestContent.idleUntil { listOf(place, trip, count).all { it.valueCount() == 1 } }
        steps.forEachIndexed { i, step ->
            step()
            TestContent.idleUntil { listOf(place, trip, count).all { it.valueCount() == i + 2 } }
        }

        assertEquals(listOf(false, true, true, false, false, false), place.values())
        assertEquals(listOf(false, false, false, false, true, false), trip.values())
        assertEquals(listOf(0, 1, 1, 0, 1, 0), count.values())
    }
}
