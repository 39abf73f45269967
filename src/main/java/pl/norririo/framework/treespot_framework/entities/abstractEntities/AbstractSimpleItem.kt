package pl.norririo.framework.treespot_framework.entities.abstractEntities

import android.location.Location
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.Clustering.ClusterItem
import pl.norririo.framework.core_treespot_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_treespot_framework.extensions.toLatLngAlt
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

/**
 * What lists, binders and maps know of every item (place, trip, event, article): its category,
 * name, address, position, photo, sort weight and its distance from the user as shown and in
 * metres. Parcelable, so an item can travel in a Bundle.
 */
abstract class AbstractSimpleItem : Parcelable, IdentifiableEntity, ClusterItem {
    abstract override var id: Int
    abstract val distanceFromUser: String
    abstract var categoryId: Int
    abstract var name: String
    abstract var address: String
    abstract var city: String
    abstract var recommended: Int
    abstract val numberDistanceFromUser: Long
    abstract var position: LatLng?

    /**
     * The multimedia id of the main photo, -1 when the item has none.
     */
    abstract var photoId: Int
    abstract var weight: Int
    abstract val customAttributes: HashMap<String, Any>

    /**
     * The name, latitude and longitude a map marker of the item shows.
     */
    override val itemName: String
        get() = name
    override val itemLatitude: Double
        get() = latitude
    override val itemLongitude: Double
        get() = longitude

    /**
     * 0.0 when the item has no position.
     */
    val latitude: Double
        get() = position?.latitude ?: 0.0
    val longitude: Double
        get() = position?.longitude ?: 0.0

    val hasPhoto: Boolean
        get() = photoId != -1

    /**
     * Metres from [location] to the item and their display text; -1 and "" for an item without a
     * position.
     */
    fun calculateDistanceFromUser(location: Location): Pair<Long, String> = position?.let {
        val metres = location.toLatLngAlt().distanceToPoint(BaseLatLngAlt(it.latitude, it.longitude))
        metres.toLong() to metres.toDistanceStringFormat()
    } ?: (-1L to "")
}
