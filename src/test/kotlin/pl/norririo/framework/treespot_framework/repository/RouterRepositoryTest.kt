/*
 * Checks RouterRepository against TestContent's graph. loadRouterIngredients feeds
 * NavigationRouter with nodes, segments, points and colours. loadRouterIngredientsByTripId returns
 * one trip's segments with their end nodes and raw points. blockingGet waits for each repository
 * result, so neither test idles a looper.
 */
package pl.norririo.framework.treespot_framework.repository

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.router.NavigationRouter
import pl.norririo.framework.treespot_framework.TestContent

@RunWith(RobolectricTestRunner::class)
class RouterRepositoryTest {

    @Before
    fun setUp() {
        TestContent.load()
    }

    @Test
    fun theNavigationRouterIsBuiltFromTheWholeGraph() {
        val router = NavigationRouter(RouterRepository().loadRouterIngredients().blockingGet())

        assertEquals(listOf(1, 2, 3, 4, 5), router.nodes.map { it.id })
        val segment = router.segmentMap.getValue(1)
        assertEquals(1 to 2, segment.startNode?.id to segment.endNode?.id)
        // Segment 1's points come in id order, 1 through 8.
        assertEquals((1..8).toList(), segment.currentPoints.map { it.id })
        // The second node (index 1) lists the segments that meet it: 1, 2 and 4.
        assertEquals(listOf(1, 2, 4), router.nodes[1].segments.map { it.id })
        // The first node's position carries an altitude, so the graph's positions come with
        // heights.
        assertEquals(164.0, router.nodes[0].position?.altitude)
        // segment 1 is on both trips: trip 201 draws it in colour param 1, trip 202 in param 2
        val colors = listOf("#2E7D32", "#1565C0", "#F9A825").map { Color.parseColor(it) }
        // Both sides are sorted, so only the set of segment 1's colours is checked, not their
        // order.
        assertEquals(colors.sorted(), router.colorFromParamMap.getValue(1).sorted())
        // For segment 5 the two colours are checked in the order they come.
        assertEquals(colors.drop(1), router.colorFromParamMap.getValue(5).toList())
    }

    @Test
    fun theSegmentsOfATripComeWithTheirNodesAndPoints() {
        val segments = RouterRepository().loadRouterIngredientsByTripId(202).blockingGet()

        assertEquals(listOf(1, 4, 5), segments.map { it.id })
        assertEquals(listOf(1 to 2, 2 to 4, 4 to 5), segments.map { it.startNode?.id to it.endNode?.id })
        // Each of the trip's three segments brings eight raw points.
        assertEquals(listOf(8, 8, 8), segments.map { it.rawPoints.size })
        // Raw points stay with their segment: all points of the middle segment carry segmentId 4.
        assertEquals(setOf(4), segments[1].rawPoints.map { it.segmentId }.toSet())
        // lastPoint of the trip's last segment is compared to six decimal places.
        assertEquals(53.95, segments[2].lastPoint.latitude, 1e-6)
    }
}
