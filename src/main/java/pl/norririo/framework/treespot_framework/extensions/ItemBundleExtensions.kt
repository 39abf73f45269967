package pl.norririo.framework.treespot_framework.extensions

import android.os.Bundle
import android.os.Parcelable
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip

/**
 * The places a map puts up as they are, without a query.
 */
val Bundle.simpleItems: List<SimpleItem>
    get() = getParcelableArrayList<SimpleItem>(BundleKeys.SIMPLE_ITEMS).orEmpty()

/**
 * The item put with putParcelable("item", item), when it is a place; null otherwise.
 */
fun Bundle.getSimpleItem(): SimpleItem? = getParcelable<Parcelable>(BundleKeys.ITEM) as? SimpleItem

/**
 * The item put with putParcelable("item", item), when it is a trip; null otherwise.
 */
fun Bundle.getSimpleTrip(): SimpleTrip? = getParcelable<Parcelable>(BundleKeys.ITEM) as? SimpleTrip
