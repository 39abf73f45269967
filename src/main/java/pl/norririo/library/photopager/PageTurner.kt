package pl.norririo.library.photopager

import androidx.viewpager.widget.ViewPager

/**
 * Turns [pager] to its next page every [interval] ms between [start] and [stop], after the last
 * page back to the first; an interval of 0 turns nothing.
 */
internal class PageTurner(private val pager: ViewPager, private val interval: Long) : Runnable {

    fun start() {
        if (interval > 0) pager.postDelayed(this, interval)
    }

    fun stop() = pager.removeCallbacks(this)

    override fun run() {
        pager.adapter?.count?.takeIf { it > 0 }?.let { pager.currentItem = (pager.currentItem + 1) % it }
        start()
    }
}
