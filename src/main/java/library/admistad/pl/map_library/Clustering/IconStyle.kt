package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Color

/**
 * How the marker icons look: the colour of an item's marker, of a cluster's marker and of the
 * count drawn on it, and the icon size in pixels.
 */
class IconStyle private constructor(val itemColor: Int, val clusterColor: Int, val textColor: Int, val size: Int) {

    /**
     * Starts from the default look, sized for the screen density of [context].
     */
    class Builder(context: Context?) {
        private var itemColor = Color.rgb(0x2E, 0x7D, 0x32)
        private var clusterColor = Color.rgb(0x1B, 0x5E, 0x20)
        private var textColor = Color.WHITE
        private var size = (32 * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()

        fun itemColor(color: Int) = apply { itemColor = color }
        fun clusterColor(color: Int) = apply { clusterColor = color }
        fun textColor(color: Int) = apply { textColor = color }
        fun size(pixels: Int) = apply { size = pixels }

        fun build() = IconStyle(itemColor, clusterColor, textColor, size)
    }
}
