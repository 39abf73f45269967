/*
 * Checks the distance helpers of BaseLatLngAlt: distance from point to point, and distance from a
 * point to the stretch between two points. The nearest point on the stretch has its altitude
 * interpolated, and a point lying beyond an end is measured to that end.
 */
package pl.norririo.library.latlngalt

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

class LatLngAltTest {

    @Test
    fun distanceToASegmentIsToItsNearestPointAndStopsAtItsEnds() {
        // One degree of latitude is about 111.2 km.
        assertEquals(111_195.0, BaseLatLngAlt(50.0, 19.0).distanceToPoint(BaseLatLngAlt(51.0, 19.0)), 1.0)

        val a = BaseLatLngAlt(50.0, 19.0, 200.0)
        val b = BaseLatLngAlt(50.0, 19.01, 300.0)
        val beside = BaseLatLngAlt(50.001, 19.005)
        // beside lies 0.001 degree north of the segment's midpoint, which is about 111.2 m away.
        assertEquals(111.2, beside.distanceToPointBetween(a, b), 0.5)
        beside.closestPointBetween(a, b).run {
            assertEquals(50.0, latitude, 1e-9)
            assertEquals(19.005, longitude, 1e-6)
            // The altitude is interpolated: halfway from 200 to 300 gives 250.
            assertEquals(250.0, altitude, 0.1)
        }

        val beyondEnd = BaseLatLngAlt(50.0, 19.02)
        // Past b the nearest point is b itself, so both distances must match.
        assertEquals(beyondEnd.distanceToPoint(b), beyondEnd.distanceToPointBetween(a, b), 1e-6)
        assertEquals(b, beyondEnd.closestPointTo(listOf(a, b))?.point)
    }
}
