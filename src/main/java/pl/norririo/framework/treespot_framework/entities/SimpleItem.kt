/*
 * Holds a place's or article's list row, parcelable so it can travel in a Bundle, together with
 * the three sort options its list offers. Each comparator is built once, on first read, and takes
 * its label from app strings. The application object must therefore exist before any comparator is
 * touched, and the labels keep the locale in force at that first read.
 */
package pl.norririo.framework.treespot_framework.entities

import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * The list row of a place or an article; [distance] and [numberDistance] are its distance from
 * the user as shown and in metres.
 */
@Parcelize
data class SimpleItem(
    override var id: Int,
    override var categoryId: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var city: String = "",
    override var recommended: Int = 0,
    val distance: String = "",
    val numberDistance: Long = -1,
    override var position: LatLng? = null,
    override var photoId: Int = -1,
    override var weight: Int = -1,
    override val customAttributes: HashMap<String, @RawValue Any> = hashMapOf()
) : AbstractSimpleItem() {

    /**
     * Exposes the constructor's distance text through the item contract; only constructor fields
     * go into the parcel.
     */
    override val distanceFromUser: String
        get() = distance

    override val numberDistanceFromUser: Long
        get() = numberDistance

    companion object {

        val nameComparator: CollectionComparator<SimpleItem> by lazy {
            // Plain String.compareTo orders by UTF-16 code unit, so uppercase letters precede
            // lowercase: "Zoo" comes before "apple".
            CollectionComparator(BaseTreespotApplication.application.getString(R.string.name), 1) { a, b -> a.name.compareTo(b.name) }
        }

        /**
         * Ascending, so an item of unknown distance (-1) comes first.
         */
        val distanceComparator: CollectionComparator<SimpleItem> by lazy {
            // For example, distances 300, -1 and 20 sort as -1, 20, 300.
            CollectionComparator(BaseTreespotApplication.application.getString(R.string.distance), 5) { a, b ->
                a.numberDistance.compareTo(b.numberDistance)
            }
        }

        /**
         * Higher weights first.
         */
        val weightComparator: CollectionComparator<SimpleItem> by lazy {
            // Reversed operands give descending order; equal weights keep their relative order
            // only if the sort used is stable.
            CollectionComparator(BaseTreespotApplication.application.getString(R.string.weight), 6) { a, b -> b.weight.compareTo(a.weight) }
        }

        /**
         * A getter, so each read builds a new list, though the comparators in it are the same
         * lazily made objects.
         */
        val comparators: List<CollectionComparator<SimpleItem>>
            get() = listOf(nameComparator, distanceComparator, weightComparator)
    }
}
