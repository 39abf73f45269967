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
import pl.norririo.framework.treespot_framework.extensions.categoryType
import pl.norririo.framework.treespot_framework.extensions.slug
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
        val screens = mapOf(
            R.id.intro_places to CategoryListActivity::class.java, R.id.intro_trips to TripListActivity::class.java,
            R.id.intro_events to EventListActivity::class.java, R.id.intro_map to GlobalMapActivity::class.java,
            R.id.intro_history to CategoryArticleListActivity::class.java, R.id.intro_planner to PlannerActivity::class.java,
            R.id.intro_settings to SettingsActivity::class.java, R.id.intro_about to AboutAppActivity::class.java
        )
        val started = screens.keys.map { id ->
            intro.findViewById<View>(id).performClick()
            shadowOf(intro).nextStartedActivity
        }

        assertEquals(screens.values.map { it.name }, started.map { it.component!!.className })
        assertEquals(CategoryType.PLACE, started[0].extras!!.categoryType)
        assertEquals(CategoryType.ARTICLE, started[4].extras!!.categoryType)
        assertEquals("app-info", started[7].extras!!.slug)
        intro.onBackPressed()
        assertTrue(intro.isFinishing)
    }

    @Test
    fun `a residing menu entry starts from a fresh intro before opening its screen`() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        screen.findViewById<View>(R.id.drawer_trips).performClick()
        assertTrue(screen.isFinishing)
        // the latest start comes first
        assertEquals(TripListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(IntroActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
