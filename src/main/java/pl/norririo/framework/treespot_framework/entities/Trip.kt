package pl.norririo.framework.treespot_framework.entities

import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem

/**
 * A trip as its detail screen shows it: the list fields, description (HTML), multimedia and the
 * trip attributes as SimpleTrip names them (distance is the length in km, duration in minutes,
 * difficulty 1-3).
 */
@Parcelize
class Trip(
    override var id: Int,
    override var categoryId: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var city: String = "",
    override var recommended: Int = 0,
    override var position: LatLng? = null,
    override var photoId: Int = -1,
    override var weight: Int = -1,
    var description: String = "",
    var distance: Double = 0.0,
    var duration: Int = 0,
    var difficulty: Int = 0,
    override var multimediaList: List<Multimedia> = emptyList(),
    override val distanceFromUser: String = "",
    override val numberDistanceFromUser: Long = -1,
    override val customAttributes: HashMap<String, @RawValue Any> = hashMapOf()
) : AbstractItem()
