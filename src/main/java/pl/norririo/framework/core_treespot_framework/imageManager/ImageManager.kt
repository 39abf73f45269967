package pl.norririo.framework.core_treespot_framework.imageManager

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import io.reactivex.Single
import java.io.File
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * Loads images from the data server into image views (item photos by photo id, category icons by
 * category id, any address), with [placeHolderDrawable] while loading and [errorDrawable] when
 * the image cannot be had. Downloads stay in a disk cache among the app's files, which is read
 * first, so photos fetched ahead by [downloadOnly] show offline too.
 */
class ImageManager(private val placeHolderDrawable: Int, private val errorDrawable: Int) {

    private val picasso: Picasso by lazy {
        val context = BaseTreespotApplication.application
        Picasso.Builder(context)
            .downloader(OkHttp3Downloader(File(context.filesDir, "images"), CACHE_SIZE))
            .build()
    }

    fun loadItemPicture(photoId: Int, imageView: ImageView, size: ImageSize = ImageSize.MEDIUM) =
        load(UrlProvider.getItemPictureUrl(photoId, size), true, imageView, false)

    fun loadCategoryIcon(categoryId: Int, imageView: ImageView) =
        load(UrlProvider.getCategoryIconUrl(categoryId), true, imageView, false)

    /**
     * Shows [url] in [imageView], cut to an oval unless [withoutOval]; with [withCancel] a load
     * still running into this view is dropped first.
     */
    fun load(url: String, withoutOval: Boolean, imageView: ImageView, withCancel: Boolean) {
        if (withCancel) picasso.cancelRequest(imageView)
        val request = { picasso.load(url).placeholder(placeHolderDrawable).apply { if (!withoutOval) transform(Oval) } }
        request().networkPolicy(NetworkPolicy.OFFLINE).into(imageView, object : Callback.EmptyCallback() {
            override fun onError(e: Exception) = request().error(errorDrawable).into(imageView)
        })
    }

    /**
     * Downloads [url] into the cache on the subscribing thread (never the main one); fails when
     * the image cannot be downloaded.
     */
    fun downloadOnly(url: String): Single<Bitmap> = Single.fromCallable { picasso.load(url).get() }

    private object Oval : Transformation {
        override fun key() = "oval"

        override fun transform(source: Bitmap): Bitmap {
            val oval = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
            Canvas(oval).drawOval(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), paint)
            source.recycle()
            return oval
        }
    }

    private companion object {
        const val CACHE_SIZE = 100L * 1024 * 1024
    }
}
