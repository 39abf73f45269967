package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/**
 * Draws the marker icons in the set [IconStyle]: a dot for an item, a larger dot with the number
 * of its items for a cluster. Subclasses may draw items their own way.
 */
open class IconGenerator<T>(context: Context?) {
    protected var currentStyle = IconStyle.Builder(context).build()

    fun setIconStyle(style: IconStyle) {
        currentStyle = style
    }

    open fun makeItemIcon(item: T): Bitmap = dot(currentStyle.size, currentStyle.itemColor)

    open fun makeClusterIcon(count: Int): Bitmap = dot(currentStyle.size * 3 / 2, currentStyle.clusterColor).also {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = currentStyle.textColor
            textSize = it.width / 2.5f
            textAlign = Paint.Align.CENTER
        }
        Canvas(it).drawText(count.toString(), it.width / 2f, (it.height - paint.ascent() - paint.descent()) / 2f, paint)
    }

    private fun dot(size: Int, color: Int) = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
        Canvas(it).drawCircle(size / 2f, size / 2f, size / 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color })
    }
}
