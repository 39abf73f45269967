/*
 * Fills a RouteSegment from ten columns: node ids, distance, zoom, weight, the two bound corners
 * and the reversed flag from the trip join. Bounds come in latitude-longitude pairs at indexes 5-6
 * and 7-8 through latLng, and convert returns 10.
 */
package pl.norririo.framework.treespot_framework.converters.router

import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.treespot_database.tables.treespotTable.RouteSegmentTable.Columns.Companion as Segment
import pl.norririo.framework.treespot_database.tables.treespotTable.TripHasRouteSegmentTable

/**
 * Reads route_segment rows: end node ids, length, zoom, weight, bounds and, when the query joins
 * the trips, whether the trip runs the segment backwards.
 */
class RouteSegmentConverter : ConverterImpl<RouteSegment>() {
    override val columns: MutableList<String?>
        get() = mutableListOf(
            Segment.START_NODE_ID, Segment.END_NODE_ID, Segment.DISTANCE, Segment.ZOOM, Segment.WEIGHT,
            Segment.NE_LATITUDE, Segment.NE_LONGITUDE, Segment.SW_LATITUDE, Segment.SW_LONGITUDE,
            TripHasRouteSegmentTable.Columns.REVERSED
        )

    override fun createInstance(id: Int) = RouteSegment(id = id)

    override fun convert(cursor: Cursor, entity: RouteSegment): Int {
        isCorrect(indexes[0]) { entity.startNodeId = cursor.getInt(it) }
        isCorrect(indexes[1]) { entity.endNodeId = cursor.getInt(it) }
        isCorrect(indexes[2]) { entity.distance = cursor.getDouble(it) }
        isCorrect(indexes[3]) { entity.zoom = cursor.getInt(it) }
        isCorrect(indexes[4]) { entity.weight = cursor.getDouble(it) }
        // Both corners are assigned even when unreadable, so a missing pair sets null instead of
        // keeping an earlier value.
        entity.northEast = latLng(cursor, 5)
        entity.southWest = latLng(cursor, 7)
        // Only a stored 1 counts as reversed. Without the trip join this column fails isCorrect,
        // and reversed keeps its current value.
        isCorrect(indexes[9]) { entity.reversed = cursor.getInt(it) == 1 }
        return 10
    }

    private fun latLng(cursor: Cursor, index: Int): LatLng? {
        var latLng: LatLng? = null
        // Returns a LatLng only when both columns of the pair pass isCorrect, otherwise null.
        isCorrect(indexes[index]) { latitude ->
            isCorrect(indexes[index + 1]) { latLng = LatLng(cursor.getDouble(latitude), cursor.getDouble(it)) }
        }
        return latLng
    }
}
