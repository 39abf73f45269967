/*
 * Route point with coordinates, elevation, zoom, id and owning segment id. It can be parceled,
 * read from a database cursor row, or turned into a map LatLng.
 */
package pl.norririo.framework.core_treespot_framework.router

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_treespot_framework.router.base.BaseRoutePoint
import pl.norririo.framework.core_treespot_framework.router.navigation.RoutePointType

@Parcelize
data class RoutePoint(
    override var latitude: Double = 0.0,
    override var longitude: Double = 0.0,
    override var elevation: Double = 0.0,
    override var zoom: Int = 0,
    override val id: Int,
    override var segmentId: Int = 0
) : BaseRoutePoint(latitude, longitude, elevation, zoom, segmentId, id), Parcelable {
    /**
     * Not written to the parcel, so a point restored from a Parcel always has type NORMAL.
     */
    @IgnoredOnParcel
    var type = RoutePointType.NORMAL

    val latLong: LatLng
        get() = LatLng(latitude, longitude)

    /**
     * The indexes list must give column positions in the order latitude, longitude, elevation,
     * zoom, id, segmentId; a list shorter than six throws.
     */
    constructor(cursor: Cursor, indexes: List<Int>) : this(
        latitude = cursor.getDouble(indexes[0]),
        longitude = cursor.getDouble(indexes[1]),
        elevation = cursor.getDouble(indexes[2]),
        zoom = cursor.getInt(indexes[3]),
        id = cursor.getInt(indexes[4]),
        segmentId = cursor.getInt(indexes[5])
    )

    /**
     * Elevation, id and segmentId are left out of the text.
     */
    override fun toString(): String {
        return "LAT:" + latitude + " LNG " + longitude + " Z:" + zoom
    }
}
