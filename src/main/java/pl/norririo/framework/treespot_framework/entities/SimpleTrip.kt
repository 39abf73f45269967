/*
 * A parcelable trip record that adds distance, duration and difficulty to the common item fields,
 * and can copy those common fields into a SimpleItem. The companion offers the sort options for
 * trip lists: each CollectionComparator pairs a label read from app resources with a number and a
 * comparison. The distance comparator is built once and reused, while the others are rebuilt on
 * each read. Reading the labels needs BaseTreespotApplication.application to be ready first.
 */
package pl.norririo.framework.treespot_framework.entities

import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

@Parcelize
data class SimpleTrip(

    override var id: Int,

    var distance: Double = 0.0,

    var duration: Int = 0,

    var difficulty: Int = 0,

    override val distanceFromUser: String = "",

    /**
     * Basic information about a trip also available in [pl.norririo.framework.treespot_framework.entities.SimpleItem].
     */
    override var categoryId: Int = 0,

    override var name: String = "",

    override var address: String = "",

    override var city: String = "",

    override var recommended: Int = 0,

    override val numberDistanceFromUser: Long = -1,

    override var position: LatLng? = null,

    override var photoId: Int = -1,

    override var weight: Int = -1,

    override val customAttributes: HashMap<String, @RawValue Any> = hashMapOf<String, Any>()
) : AbstractSimpleItem() {

    override val itemName: String
        get() = name

    override val itemLatitude: Double
        get() = latitude

    override val itemLongitude: Double
        get() = longitude

    /**
     * Asks the app-wide settings for an estimate from distance, category and id; the stored
     * duration field is neither read nor updated here.
     */
    fun calculateTripDuration(): Int {
        return BaseTreespotApplication.settings.calculateTripDuration(distance, categoryId, id)
    }

    fun asSimpleItem(): SimpleItem {
        // Arguments are positional, so their order must match the SimpleItem constructor;
        // distance, duration and difficulty are dropped.
        return SimpleItem(
            id,
            categoryId,
            name,
            address,
            city,
            recommended,
            distanceFromUser,
            numberDistanceFromUser,
            position,
            photoId,
            weight,
            customAttributes
        )
    }

    companion object {

        /**
         * Lazy, so the string resource is read only on first access, and every list from
         * comparators shares this one instance.
         */
        val distanceComparator: CollectionComparator<SimpleTrip> by lazy {
            // Orders by numberDistanceFromUser, whose default is -1, so a trip with no computed
            // distance sorts ahead of all located trips in ascending order.
            CollectionComparator(
                BaseTreespotApplication.application.getString(R.string.distance),
                5
            ) { first, second -> first.numberDistanceFromUser.compareTo(second.numberDistanceFromUser) }
        }

        /**
         * Builds a new list on each read; only the distance comparator is shared.
         */
        val comparators: List<CollectionComparator<SimpleTrip>> get() {
            val comparators = ArrayList<CollectionComparator<SimpleTrip>>()
            // Uses String.compareTo, so the order is case-sensitive, with uppercase letters before
            // lowercase.
            comparators.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.name), 1) { first, second -> first.name.orEmpty().compareTo(second.name.orEmpty()) })
            // Trips without a known length are sorted last
            comparators.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.length), 2) { first, second ->
                val firstLength = if (first.distance == 0.0) Double.MAX_VALUE else first.distance
                val secondLength = if (second.distance == 0.0) Double.MAX_VALUE else second.distance
                // Example: lengths 0.0 and 3.5 become Double.MAX_VALUE and 3.5, so compare returns
                // a positive value and the unknown trip is placed after.
                java.lang.Double.compare(firstLength, secondLength)
            })
            comparators.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.duration), 3) { first, second -> first.duration.compareTo(second.duration) })
            comparators.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.difficulty), 4) { first, second -> first.difficulty.compareTo(second.difficulty) })
            comparators.add(distanceComparator)
            // The operands are swapped to sort by descending weight, so weights 10 and 2 come out
            // as 10 then 2.
            comparators.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.weight), 6) { first, second -> second.weight.compareTo(first.weight) })
            return comparators
        }
    }
}
