/*
 * Exports three points to a GPX file named after the title and parses it back as segment 201. The
 * title is kept in the file name as given, special characters included. The points come back
 * unchanged, numbered 0 to 2 in order and tagged with the segment ID.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

@RunWith(RobolectricTestRunner::class)
class GpxConverterTest {

    @Test
    fun exportedTrackReadsBackAsOneSegmentOfTheTrip() {
        // The third point has no altitude, so the round trip must return the same default altitude
        // it was given.
        val points = listOf(BaseLatLngAlt(53.99, 22.78, 164.0), BaseLatLngAlt(53.98, 22.79, 170.5), BaseLatLngAlt(53.97, 22.8))

        val file = GpxConverter.createGpxFromPointsAndSave(points, "Trasa <201> & okolice")
        val segments = GpxLoader().parseSegments(file, 201)

        assertEquals("Trasa <201> & okolice.gpx", file.name)
        assertEquals(listOf(201), segments.map { it.id })
        val read = segments.single().rawPoints
        assertEquals(points, read.map { BaseLatLngAlt(it.latitude, it.longitude, it.elevation) })
        assertEquals(listOf(0, 1, 2), read.map { it.id })
        assertEquals(listOf(201, 201, 201), read.map { it.segmentId })
    }
}
