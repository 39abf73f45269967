/*
 * Builds minimal rows holding the view IDs the binders look up, then checks what each binder
 * shows. The article binder sets the name and opens the gallery with the article's ID when the
 * photo is tapped. The store binder shows the level as text, hides the promotions image for this
 * store and loads the logo over the network. The task factory entries are then called on stub
 * fragments to check which category IDs reach the load methods, with null passed when all
 * categories are loaded.
 */
package pl.norririo.framework.mall_framework

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.mall_framework.binder.BaseArticleBinder
import pl.norririo.framework.mall_framework.binder.BaseStoreBinder
import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list.AbstractArticleListFragment
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list.AbstractStoreListFragment
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.mall_framework.taskFactories.ArticleListTaskFactory
import pl.norririo.framework.mall_framework.taskFactories.StoreListTaskFactory
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.extensions.BundleKeys

@RunWith(RobolectricTestRunner::class)
class MallTest {

    /**
     * Each view is given its ID and added to one layout, so findViewById resolves it just as it
     * would in the real row layout.
     */
    private fun row(activity: Activity, vararg views: Pair<Int, View>) =
        FrameLayout(activity).apply { views.forEach { (id, view) -> addView(view.apply { this.id = id }) } }

    @Test
    fun bindersShowArticlesAndStoresAndTheTasksChooseTheListsCategories() {
        TestContent.load()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val article = row(activity, R.id.article_name to TextView(activity), R.id.article_photo to ImageView(activity))
        // The 7 reappears below as the single ID passed to the gallery.
        BaseArticleBinder(article, activity).bind(Article("Nowa kawiarnia", "", 7))
        article.findViewById<View>(R.id.article_photo).performClick()
        // The click's intent is read back from the shadow activity instead of launching anything.
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(TreespotGalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(listOf(7), gallery.getIntegerArrayListExtra(BundleKeys.IDS))
        assertEquals("Nowa kawiarnia", article.findViewById<TextView>(R.id.article_name).text)

        val logo = ImageView(activity)
        val store = row(activity, R.id.store_name to TextView(activity), R.id.store_level to TextView(activity),
            R.id.store_photo to logo, R.id.store_promotions_image to ImageView(activity))
        BaseStoreBinder(store).bind(Store("Księgarnia", 2, "", "logo/ksiegarnia.png", false))
        // The numeric level 2 is shown as the text "2".
        assertEquals("2", store.findViewById<TextView>(R.id.store_level).text)
        assertEquals(View.GONE, store.findViewById<View>(R.id.store_promotions_image).visibility)
        // The logo comes from the data server (64 px) in place of the placeholder (160 px).
        val shown = { (logo.drawable as BitmapDrawable).bitmap.width }
        // The main looper is advanced up to 50 times, 100 ms each with a short real sleep in
        // between, until the loaded logo has replaced the placeholder.
        repeat(50) { if (shown() != 64) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS).also { Thread.sleep(20) } }
        assertEquals(64, shown())

        // The category lists are recorded in call order.
        val asked = mutableListOf<List<Int>?>()
        val articles = object : AbstractArticleListFragment() { override fun loadArticles(categoryIds: List<Int>?) { asked += categoryIds } }
        val stores = object : AbstractStoreListFragment() { override fun loadStores(categoryIds: List<Int>?) { asked += categoryIds } }
        ArticleListTaskFactory.loadByCategoryIds.first(listOf(3, 4), articles)
        ArticleListTaskFactory.loadAll.first(articles)
        StoreListTaskFactory.loadByCategoryId.first(5, stores)
        // loadAll passes null, while the per-category entries pass their IDs on unchanged.
        assertEquals(listOf(listOf(3, 4), null, listOf(5)), asked)
    }
}
