/*
 * Holds an event's list row, parcelable so it can travel in a Bundle, with its distance kept both
 * as display text and as a number. The two distance constructor fields back the item contract's
 * distance properties. The companion offers the sort options an event list can pick from. Their
 * labels are app strings, so the application object must exist before comparators is first read.
 */
package pl.norririo.framework.treespot_framework.entities

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * The list row of an event: a SimpleItem's fields and the event's start and end.
 */
@Parcelize
data class SimpleEvent(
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
    override val customAttributes: HashMap<String, @RawValue Any> = hashMapOf(),
    var dateStart: Date? = null,
    var dateEnd: Date? = null
) : AbstractSimpleItem() {

    /**
     * Exposes the constructor's distance text through the item contract; only constructor fields
     * go into the parcel.
     */
    override val distanceFromUser: String
        get() = distance

    /**
     * An unknown distance stays -1, so the distance comparator puts such events first.
     */
    override val numberDistanceFromUser: Long
        get() = numberDistance

    companion object {

        /**
         * Name, start (events without a start last), distance and weight (higher first).
         */
        val comparators: List<CollectionComparator<SimpleEvent>> by lazy {
            // Built once on first access, so the labels keep the locale of that moment. An event
            // without a start is compared as Date(Long.MAX_VALUE), so it follows every dated event
            // and ties with other undated ones. The weight comparator calls b.compareTo(a), so
            // weights 3 and 7 come out as 7 then 3.
            listOf(
                CollectionComparator(BaseTreespotApplication.application.getString(R.string.name), 1) { a: SimpleEvent, b: SimpleEvent ->
                    a.name.compareTo(b.name)
                },
                CollectionComparator(BaseTreespotApplication.application.getString(R.string.date), 2) { a: SimpleEvent, b: SimpleEvent ->
                    compareValues(a.dateStart ?: Date(Long.MAX_VALUE), b.dateStart ?: Date(Long.MAX_VALUE))
                },
                CollectionComparator(BaseTreespotApplication.application.getString(R.string.distance), 5) { a: SimpleEvent, b: SimpleEvent ->
                    a.numberDistance.compareTo(b.numberDistance)
                },
                CollectionComparator(BaseTreespotApplication.application.getString(R.string.weight), 6) { a: SimpleEvent, b: SimpleEvent ->
                    b.weight.compareTo(a.weight)
                }
            )
        }
    }
}
