/*
 * Hosts a ViewPager of child fragments, one per id passed to load. getItem builds each page with
 * pageCreator and records its index in pages. A child lifecycle callback uses that map to turn a
 * tap on a page into its index and id. A PageTurner using the interval from the arguments runs
 * from onResume to onPause.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Pages through fragments, one per id ([load]); a tap on a page reports its index and id.
 */
class ItemPager : Fragment() {

    private var ids: List<Int> = emptyList()
    private var pageCreator: (Int) -> Fragment = { Fragment() }
    private var onItemClick: ((Int, Int) -> Unit)? = null
    private var turner: PageTurner? = null
    private val pages = mutableMapOf<Fragment, Int>()

    private val viewPager: ViewPager? get() = view as? ViewPager

    /**
     * Shows a page made by [pageCreator] for each of [ids], in their order.
     */
    fun load(ids: List<Int>, pageCreator: (id: Int) -> Fragment) {
        this.ids = ids
        this.pageCreator = pageCreator
        // Before onCreateView there is no adapter yet; the adapter reads ids and pageCreator once
        // it is made.
        viewPager?.adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickWithId(listener: (position: Int, id: Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // The index is looked up at tap time, so a page with no entry in pages does
                // nothing.
                v.setOnClickListener { pages[f]?.let { onItemClick?.invoke(it, ids[it]) } }
            }
        }, false)
        return ViewPager(inflater.context).apply {
            id = View.generateViewId()
            // Without an interval argument getLong returns 0, and the turner then never turns.
            turner = PageTurner(this, requireArguments().getLong(PhotoPager.INTERVAL))
            adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = ids.size

                override fun getItem(position: Int) = pageCreator(ids[position]).also { pages[it] = position }

                // POSITION_NONE makes each notifyDataSetChanged rebuild all pages, so a new id
                // list is shown in full.
                override fun getItemPosition(page: Any) = PagerAdapter.POSITION_NONE
            }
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
}
