/*
 * Fills a RouteNode with its elevation and a BaseLatLngAlt position from three columns, returning
 * 3.
 */
package pl.norririo.framework.treespot_framework.converters.router

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.treespot_database.tables.treespotTable.RouteNodeTable.Columns.Companion as Node
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

/**
 * Reads route_node rows: the node's position with its elevation as altitude.
 */
class RouteNodeConverter : ConverterImpl<RouteNode>() {
    override val columns: MutableList<String?>
        get() = mutableListOf(Node.LATITUDE, Node.LONGITUDE, Node.ELEVATION)

    override fun createInstance(id: Int) = RouteNode(id = id)

    override fun convert(cursor: Cursor, entity: RouteNode): Int {
        // Elevation is read first because the position below copies entity.elevation as its
        // altitude. If the elevation column fails isCorrect, the position carries whatever
        // elevation the node already held.
        isCorrect(indexes[2]) { entity.elevation = cursor.getDouble(it) }
        // Without both latitude and longitude, the position is left unset.
        isCorrect(indexes[0]) { latitude ->
            isCorrect(indexes[1]) {
                entity.position = BaseLatLngAlt(cursor.getDouble(latitude), cursor.getDouble(it), entity.elevation)
            }
        }
        return 3
    }
}
