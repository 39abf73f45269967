package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.google.android.gms.maps.model.Marker
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/**
 * Gives the info window of an item's marker. A map draws an info window once, as a picture, so an
 * image loaded later is shown by drawing the window of its marker again.
 */
abstract class AbstractClusterInfoAdapter<T>(context: Context) {
    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val images = HashMap<String, Bitmap>()
    private val mainHandler = Handler(Looper.getMainLooper())

    abstract fun getInfoWindow(marker: Marker, item: T?): View?

    abstract fun getInfoContents(marker: Marker, item: T?): View?

    /**
     * Shows the image of [url] in [imageView] when it is loaded already; otherwise clears the view,
     * loads the image in the background and opens the info window of [marker] again if it is still
     * open. An image that cannot be loaded leaves the view empty.
     */
    fun loadImageFromUrl(url: String, imageView: ImageView, marker: Marker) {
        images[url]?.let {
            imageView.setImageBitmap(it)
            return
        }
        imageView.setImageDrawable(null)
        thread {
            val image = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }
            if (image != null) mainHandler.post {
                images[url] = image
                if (marker.isInfoWindowShown) marker.showInfoWindow()
            }
        }
    }
}
