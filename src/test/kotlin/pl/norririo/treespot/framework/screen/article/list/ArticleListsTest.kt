/*
 * Shows the article and news list fragments in a bare AppCompatActivity and fills them through
 * ItemListTaskFactory.loadByCategoryIds. Taps are followed through the recorded intents, and the
 * detail screens are then built from those same intents or their extras. Every asynchronous load
 * is awaited with TestContent.idleUntil on what the screen shows, so assertions run only once the
 * data is displayed.
 */
package pl.norririo.treespot.framework.screen.article.list

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.extensions.id
import pl.norririo.framework.treespot_framework.extensions.ids
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.detail.ArticleDetailActivity
import pl.norririo.treespot.framework.screen.article.detail.ArticlePhotoPagerActivity
import pl.norririo.treespot.framework.screen.article.detail.NewsDetailActivity
import pl.norririo.treespot.framework.screen.article.detail.NewsDetailFragment

/**
 * The history and news lists, and the news detail opened with the list's extras.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleListsTest {

    /**
     * The activity is built lazily, on first use inside a test, which comes after setUp has loaded
     * the content.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        TestContent.load()
    }

    private fun <F : Fragment> show(fragment: F) = fragment.also {
        // commitNow attaches the fragment at once, so its views exist before data is loaded into
        // it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /**
     * The row is found by item id rather than by position. findViewHolderForAdapterPosition gives
     * null for a row not laid out, and the !! then throws.
     */
    private fun ArticleListFragment.click(id: Int) =
        listView.findViewHolderForAdapterPosition(adapter.objects.indexOfFirst { it.id == id })!!.itemView.performClick()

    @Test
    fun `a history article opens its detail, one of the photo category its photo pager`() {
        val articles = show(ArticleListFragment())
        // Starts the asynchronous load for categories 17 and 18 into this fragment. The next line
        // waits for all three rows.
        ItemListTaskFactory.loadByCategoryIds.first(listOf(17, 18), articles)
        TestContent.idleUntil { articles.adapter.objects.size == 3 }

        // Tapping article 401 opens ArticleDetailActivity with itemId, and tapping 403 opens the
        // photo pager with id.
        articles.click(401)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(401, detail.extras!!.itemId)
        articles.click(403)
        val pager = shadowOf(activity).nextStartedActivity
        assertEquals(ArticlePhotoPagerActivity::class.java.name, pager.component!!.className)
        assertEquals(403, pager.extras!!.id)

        // The detail is built from the intent the row started, so it reads exactly the extras the
        // list wrote.
        val article = Robolectric.buildActivity(ArticleDetailActivity::class.java, detail).setup().get()
        // Robolectric records the last loadDataWithBaseURL call. The test waits until that data
        // holds the article's text.
        TestContent.idleUntil { shadowOf(article.findViewById<WebView>(R.id.item_description_web_view)).lastLoadDataWithBaseURL?.data?.contains("prawa miejskie") == true }
        // The pager's view holds one child per photo, and the first two are checked by title.
        val photos = Robolectric.buildActivity(ArticlePhotoPagerActivity::class.java, pager).setup().get().itemPager.view as ViewGroup
        assertEquals(listOf("Rynek, ok. 1920", "Kościół, ok. 1930"), (0..1).map { photos.getChildAt(it).findViewById<TextView>(R.id.image_title).text.toString() })
        // Tapping the second photo starts the gallery. Its intent is read from the application's
        // shadow.
        photos.getChildAt(1).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.let {
            assertEquals(TreespotGalleryActivity::class.java.name, it.component!!.className)
            // The gallery intent carries the ids list and index 1, the position of the tapped
            // child.
            assertEquals(listOf(17, 18), it.extras!!.ids)
            assertEquals(1, it.extras!!.getIndex())
        }
    }

    @Test
    fun `news come last changed first with their dates, and the detail shows the tapped one's date`() {
        val news = show(NewsListFragment())
        ItemListTaskFactory.loadByCategoryIds.first(listOf(20, 21), news)
        // The news come last changed first, 405 before 404.
        TestContent.idleUntil { news.adapter.objects.map { it.id } == listOf(405, 404) }
        val row = news.listView.findViewHolderForAdapterPosition(1)!!.itemView
        val date = row.findViewById<TextView>(R.id.item_date_modify).text.toString()
        // The row's date text is the item's dateAdd attribute, unchanged.
        assertEquals(news.adapter.objects[1].customAttributes["dateAdd"], date)

        news.click(404)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        // The opened intent's extras become the fragment's arguments, so NewsDetailActivity itself
        // is never built.
        val detail = show(NewsDetailFragment().apply { arguments = opened.extras })
        TestContent.idleUntil { detail.view?.findViewById<TextView>(R.id.item_name)?.text == "Nowe godziny pracy urzędu" }
        // The detail shows the same date text as the tapped row.
        assertEquals(date, detail.requireView().findViewById<TextView>(R.id.item_date_modify).text.toString())
    }

    @Test
    fun `an article row without a photo, used again for one with a photo, shows it`() {
        // The row is inflated without a parent and bound directly, outside any RecyclerView.
        val row = ArticleViewHolder(activity.layoutInflater.inflate(R.layout.row_article, null))
        // A row without a photo is bound first and then one with photoId 15. This checks that a
        // reused holder makes the image visible again.
        row.bind(1, SimpleItem(402))
        row.bind(0, SimpleItem(401, photoId = 15))
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.item_image).visibility)
    }
}
