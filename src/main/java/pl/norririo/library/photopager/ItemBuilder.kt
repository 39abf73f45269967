package pl.norririo.library.photopager

import android.os.Bundle

/**
 * Sets up an [ItemPager]: whether its pages turn by themselves every interval.
 */
class ItemBuilder {
    private val arguments = Bundle()

    fun setScrollable(enabled: Boolean, interval: Long) = apply {
        arguments.putLong(PhotoPager.INTERVAL, if (enabled) interval else 0L)
    }

    fun build() = ItemPager().also { it.arguments = Bundle(arguments) }
}
