/*
 * Shows an item's photos in a paging strip. On creation it loads the item's multimedia for the id
 * in the intent extras, waits for the result and keeps only the photos. Their ids drive the
 * ItemPager, which gets one ArticlePhotoPagerFragment per id with that photo's title and id as
 * arguments. Tapping a page opens TreespotGalleryActivity with every photo id and the tapped
 * position.
 */
package pl.norririo.treespot.framework.screen.article.detail

import android.os.Bundle
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.extensions.id
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository
import pl.norririo.library.photopager.ItemBuilder
import pl.norririo.library.photopager.ItemPager
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.BaseActivity

class ArticlePhotoPagerActivity : BaseActivity() {

    override val layoutId: Int = R.layout.base_fragment_container

    val itemPager: ItemPager by lazy {
        ItemBuilder()
                .setScrollable(true, 5000)
                .build()
    }

    /**
     * Takes the parent's inflater and switches its toolbar off before first use.
     */
    override val inflater: CoreInflater by lazy {
        super.inflater.apply {
            hasToolbar = false
        }
    }

    /**
     * Called once per page, so every page gets its own fragment instance.
     */
    val fragmentCreator: () -> ArticlePhotoPagerFragment = {
        ArticlePhotoPagerFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preparePhotoPager()
    }

    private fun preparePhotoPager() {
        // Requires extras carrying an id; blockingGet holds this method until the repository
        // delivers the list.
        val photos = MultimediaRepository()
                .loadMultimedias(intent.extras!!.id)
                .blockingGet()
                .filter {
                    it.isPhoto
                }

        itemPager.load(photos.map { it.id }, { id ->
            val bundle = Bundle()
            fragmentCreator().apply {
                arguments = bundle
                // Pages are looked up by id, so with duplicate ids every page with that id shows
                // the first matching photo.
                photos.find { it.id == id }!!.let {
                    bundle.putTitle(it.title)
                    bundle.putItemId(it.id)
                }
            }
        })
        itemPager.setOnItemClickWithId { position, id ->
            Bundle().let { bundle ->
                bundle.putIds(photos.map { it.id })
                bundle.putIndex(position)
                activityContext.startWithBundle(bundle, TreespotGalleryActivity::class.java)
            }

        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, itemPager)
                .commitAllowingStateLoss()
    }
}
