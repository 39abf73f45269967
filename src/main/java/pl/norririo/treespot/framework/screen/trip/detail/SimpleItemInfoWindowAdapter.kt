/*
 * Supplies the info window for an item behind a clustered map marker. One layout is inflated on
 * first use and reused for every later marker. It is then filled with the item's photo, or a
 * placeholder when the item has none, and with the item's name. getInfoContents always returns
 * null.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter

import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.framework.R

class SimpleItemInfoWindowAdapter<T: AbstractSimpleItem>(context: Context): AbstractClusterInfoAdapter<T>(context) {
    /**
     * Caches the inflated view, which every marker shares. When the item is null, the view is
     * returned with whatever the previous item left in it.
     */
    private var view: View? = null

    override fun getInfoWindow(marker: Marker, item: T?): View {
        if(view == null) {
            view = layoutInflater.inflate(R.layout.simple_info_window_row, null)
        }
        val view = view!!
        item?.let { uniqueItem ->

            if(uniqueItem.hasPhoto) {
                val image: ImageView = view.findViewById(R.id.place_image)
                // The photo URL comes from the item's photoId. The inherited loader also gets the
                // marker.
                loadImageFromUrl(UrlProvider.getItemPictureUrl(uniqueItem.photoId), image, marker)
            }
            else {
                val image: ImageView = view.findViewById(R.id.place_image)
                // Resets the shared image so that a photo from an earlier item does not show for
                // an item without one.
                image.setImageResource(R.drawable.nophoto)
            }

            val itemCaption: TextView = view.findViewById(R.id.place_name)
            itemCaption.text = uniqueItem.name

        }
        return view
    }

    override fun getInfoContents(marker: Marker, itemFromMarker: T?): Nothing? {
        return null
    }
}
