/*
 * Shows a swipeable row of images built from its arguments Bundle: web addresses loaded through
 * one shared Picasso instance, or drawable resource ids when no addresses are given. onCreateView
 * builds a ViewPager whose adapter creates one ImageView per page when the pager asks for it and
 * removes that view when the pager drops it. A tap on a page passes its index to the listener set
 * through setOnItemClick. A PageTurner is made around the pager with the INTERVAL argument,
 * started in onResume and stopped in onPause.
 */
package pl.norririo.library.photopager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso

/**
 * Pages through photos (by address) or drawables, as its [PagerBuilder] set it up; a tap on a page
 * reports the page's index.
 */
class PhotoPager : Fragment() {

    /**
     * Read at tap time, so a listener set after the view exists still takes effect; null makes
     * taps do nothing.
     */
    private var onItemClick: ((Int) -> Unit)? = null

    /**
     * Null until onCreateView runs, and replaced each time the view is created again.
     */
    private var turner: PageTurner? = null

    fun setOnItemClick(listener: ((Int) -> Unit)?) {
        onItemClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        val urls = arguments.getStringArray(URLS)
        val drawables = arguments.getIntArray(DRAWABLES) ?: IntArray(0)
        // Addresses win: with URLS present the count is its size and DRAWABLES is ignored, so 3
        // addresses and 5 drawables give 3 pages; with neither key the pager has 0 pages.
        val count = urls?.size ?: drawables.size
        return ViewPager(inflater.context).apply {
            // getLong returns 0 when INTERVAL is absent.
            turner = PageTurner(this, arguments.getLong(INTERVAL))
            adapter = object : PagerAdapter() {
                override fun getCount() = count

                // A page's key object is the ImageView itself, because instantiateItem returns the
                // view it added.
                override fun isViewFromObject(view: View, page: Any) = view === page

                override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(container.context).apply {
                    // A missing value, or a value that is not a ScaleType, falls back to
                    // CENTER_CROP.
                    scaleType = arguments.getSerializable(SCALE_TYPE) as? ImageView.ScaleType ?: ImageView.ScaleType.CENTER_CROP
                    if (urls != null) picasso(context).load(urls[position]).apply {
                        // Checked with containsKey because getInt would return 0 for a missing
                        // key.
                        if (arguments.containsKey(PLACEHOLDER)) placeholder(arguments.getInt(PLACEHOLDER))
                    }.into(this)
                    else setImageResource(drawables[position])
                    // Each page captures its own position, so the listener gets the index of the
                    // tapped page.
                    setOnClickListener { onItemClick?.invoke(position) }
                    // The adapter must add the page to the container itself; destroyItem removes
                    // it again.
                    container.addView(this)
                }

                override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
            }
            // Set after the adapter so the starting page is within the page count; it is 0 when
            // the key is absent.
            currentItem = arguments.getInt(CURRENT_ITEM)
        }
    }

    override fun onResume() {
        super.onResume()
        turner?.start()
    }

    override fun onPause() {
        turner?.stop()
        super.onPause()
    }

    companion object {
        internal const val URLS = "urls"
        internal const val DRAWABLES = "drawables"
        internal const val PLACEHOLDER = "placeholder"
        internal const val SCALE_TYPE = "scale_type"
        internal const val INTERVAL = "interval"
        internal const val CURRENT_ITEM = "current_item"

        private var picasso: Picasso? = null

        /**
         * Built once, on the application context so no activity is kept alive, and then shared by
         * every PhotoPager.
         */
        private fun picasso(context: Context) = picasso ?: Picasso.Builder(context.applicationContext).build().also { picasso = it }
    }
}
