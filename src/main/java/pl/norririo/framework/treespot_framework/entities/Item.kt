package pl.norririo.framework.treespot_framework.entities

import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem

/**
 * A place, event or article as its detail screen shows it: the list fields, its kind, description
 * (HTML), contact data and multimedia.
 */
@Parcelize
class Item(
    override var id: Int,
    override var categoryId: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var city: String = "",
    override var recommended: Int = 0,
    override var position: LatLng? = null,
    override var photoId: Int = -1,
    override var weight: Int = -1,
    var categoryType: CategoryType = CategoryType.ERROR,
    var description: String = "",
    var phone: String = "",
    var email: String = "",
    var www: String = "",
    override var multimediaList: List<Multimedia> = emptyList(),
    override val distanceFromUser: String = "",
    override val numberDistanceFromUser: Long = -1,
    override val customAttributes: HashMap<String, @RawValue Any> = hashMapOf()
) : AbstractItem()
