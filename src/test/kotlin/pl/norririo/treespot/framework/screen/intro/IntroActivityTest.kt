/*
 * Drives the home screen and the side menu only through clicks. It reads the intents they start
 * from Robolectric's record, where nextStartedActivity pops the latest start first. The only
 * target screen actually built is the news list, which is created from the intent the intro
 * produced so that its row order and detail link can be checked.
 */
package pl.norririo.treespot.framework.screen.intro

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.extensions.categoryType
import pl.norririo.framework.treespot_framework.extensions.categorydIds
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.slug
import pl.norririo.treespot.framework.screen.article.detail.NewsDetailActivity
import pl.norririo.treespot.framework.screen.article.list.NewsListActivity
import pl.norririo.treespot.framework.screen.article.list.NewsListFragment
import pl.norririo.treespot.framework.screen.event.list.EventListActivity
import pl.norririo.treespot.framework.screen.general.AboutAppActivity
import pl.norririo.treespot.framework.screen.listCategory.dialog.CategoryListActivity
import pl.norririo.treespot.framework.screen.listCategory.dialog.article.CategoryArticleListActivity
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.framework.screen.settings.SettingsActivity
import pl.norririo.treespot.framework.screen.trip.list.TripListActivity
import pl.norririo.treespot.gmina_raczki.R

/**
 * The home screen and the residing menu through App's navigator.
 */
@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    @Test
    fun `intro buttons open their screens above it and back leaves the app`() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // mapOf keeps insertion order, so keys and values line up and started[i] belongs to the
        // i-th entry. That is why index 0 is places, 4 is history and 7 is about below.
        val screens = mapOf(
            R.id.intro_places to CategoryListActivity::class.java, R.id.intro_trips to TripListActivity::class.java,
            R.id.intro_events to EventListActivity::class.java, R.id.intro_map to GlobalMapActivity::class.java,
            R.id.intro_history to CategoryArticleListActivity::class.java, R.id.intro_planner to PlannerActivity::class.java,
            R.id.intro_settings to SettingsActivity::class.java, R.id.intro_about to AboutAppActivity::class.java
        )
        // Popping right after each click keeps exactly one intent per button, since every start is
        // recorded.
        val started = screens.keys.map { id ->
            intro.findViewById<View>(id).performClick()
            shadowOf(intro).nextStartedActivity
        }

        assertEquals(screens.values.map { it.name }, started.map { it.component!!.className })
        assertEquals(CategoryType.PLACE, started[0].extras!!.categoryType)
        assertEquals(CategoryType.ARTICLE, started[4].extras!!.categoryType)
        assertEquals("app-info", started[7].extras!!.slug)
        // With no screen above it, back finishes the intro, which leaves the app.
        intro.onBackPressed()
        assertTrue(intro.isFinishing)
    }

    @Test
    fun `the news entry of the intro and of the residing menu opens the news of both news categories, newest first, and a row its detail`() {
        TestContent.load()
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        intro.findViewById<View>(R.id.intro_news).performClick()
        val fromIntro = shadowOf(intro).nextStartedActivity
        // The news entry carries both news category ids, 20 and 21, rather than a single category.
        assertEquals(listOf(20, 21), fromIntro.extras!!.categorydIds)
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.drawer_news).performClick()
        val fromDrawer = shadowOf(screen).nextStartedActivity
        assertEquals(NewsListActivity::class.java.name, fromDrawer.component!!.className)
        assertEquals(fromIntro.extras!!.categorydIds, fromDrawer.extras!!.categorydIds)
        // The drawer also started a fresh intro before the news list, so the intro is popped
        // second.
        assertEquals(IntroActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        val news = Robolectric.buildActivity(NewsListActivity::class.java, fromIntro).setup().get()
        val list = news.dataFragment as NewsListFragment
        // Rows load asynchronously. The expected order, 405 then 404, is the newest-first ordering
        // the test name refers to.
        TestContent.idleUntil { list.adapter.objects.map { it.id } == listOf(405, 404) }
        // Tapping the first row, item 405, starts its detail with that id.
        list.listView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(news).nextStartedActivity.let {
            assertEquals(NewsDetailActivity::class.java.name, it.component!!.className)
            assertEquals(405, it.extras!!.itemId)
        }
    }

    @Test
    fun `a residing menu entry starts from a fresh intro before opening its screen`() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        screen.findViewById<View>(R.id.drawer_trips).performClick()
        // The settings screen closes itself when a menu entry is picked.
        assertTrue(screen.isFinishing)
        // the latest start comes first
        assertEquals(TripListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(IntroActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
