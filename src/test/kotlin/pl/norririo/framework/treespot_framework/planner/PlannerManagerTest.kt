package pl.norririo.framework.treespot_framework.planner

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.treespot_framework.TestContent

@RunWith(RobolectricTestRunner::class)
class PlannerManagerTest {

    @Before
    fun setUp() = TestContent.load()

    @Test
    fun addingAndRemovingAnItemReachesItsObserversAndTheCount() {
        val place = PlannerManager.observeItem(103).test()
        val trip = PlannerManager.observeItem(201).test()
        val count = PlannerManager.itemCountInPlaner().test()
        TestContent.idleUntil { place.valueCount() == 1 && count.valueCount() == 1 }

        PlannerManager.addToPlanner(103)
        TestContent.idleUntil { place.valueCount() == 2 && count.valueCount() == 2 }
        PlannerManager.addToPlanner(103)
        TestContent.idleUntil { place.valueCount() == 3 && count.valueCount() == 3 }
        PlannerManager.removeFromPlanner(103)
        TestContent.idleUntil { place.valueCount() == 4 && count.valueCount() == 4 }

        place.assertValues(false, true, true, false)
        trip.assertValues(false, false, false, false)
        count.assertValues(0, 1, 1, 0)
    }
}
