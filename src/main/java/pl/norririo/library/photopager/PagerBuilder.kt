package pl.norririo.library.photopager

import android.os.Bundle
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * Sets up a [PhotoPager]: its images (addresses or drawables), the page it opens at, the
 * placeholder shown while an image loads, how images fit the page and whether the pages turn by
 * themselves every interval.
 */
class PagerBuilder {
    private val arguments = Bundle()

    fun setScrollable(enabled: Boolean, interval: Long) = apply {
        arguments.putLong(PhotoPager.INTERVAL, if (enabled) interval else 0L)
    }

    fun setPlaceholder(@DrawableRes placeholder: Int) = apply { arguments.putInt(PhotoPager.PLACEHOLDER, placeholder) }

    fun setScaleType(scaleType: ImageView.ScaleType) = apply { arguments.putSerializable(PhotoPager.SCALE_TYPE, scaleType) }

    fun setCurrentItem(index: Int) = apply { arguments.putInt(PhotoPager.CURRENT_ITEM, index) }

    fun load(urls: Array<String>) = apply { arguments.putStringArray(PhotoPager.URLS, urls) }

    fun load(drawables: IntArray) = apply { arguments.putIntArray(PhotoPager.DRAWABLES, drawables) }

    /**
     * Null while no image was loaded.
     */
    fun build(): PhotoPager? =
        if (arguments.containsKey(PhotoPager.URLS) || arguments.containsKey(PhotoPager.DRAWABLES))
            PhotoPager().also { it.arguments = Bundle(arguments) }
        else null
}
