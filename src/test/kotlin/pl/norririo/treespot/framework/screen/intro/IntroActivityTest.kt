package pl.norririo.treespot.framework.screen.intro

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseFontSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.navigationDrawer.TreespotNavigator
import pl.norririo.treespot.gmina_raczki.DatabaseSettings
import pl.norririo.treespot.gmina_raczki.R
import rx_fcm.client.PushSettings

/**
 * The home screen and the menus through the framework's navigator, the way the app's own
 * navigator joins them (App sets these statics in its onCreate).
 */
@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    private val opened = mutableListOf<String>()

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        BaseTreespotApplication.application = application
        DatabaseInterferer.Memory.context = application
        BaseTreespotApplication.settings = object : AbstractApplicationSettings() {
            override val pushSettings = PushSettings.NoPush
            override val introActivityClass = IntroActivity::class.java
            override val backgroundTaskServiceClass = IntroActivity::class.java
            override val placeHolderDrawable = R.drawable.nophoto
            override val valuesFormatter = object : ValuesFormatter {}
            override val fontSettings = BaseFontSettings()
            override val databaseSettings = DatabaseSettings
            override val baseCameraUpdateIngredients = Pair(LatLng(54.0, 22.8), 6f)
            override val offlineMapsBounds = LatLngBounds(LatLng(53.9, 22.6), LatLng(54.1, 22.9))
        }
        BaseTreespotApplication.projectNavigator = object : TreespotNavigator(IntroActivity::class.java) {
            override val onPlaceClick: (AbstractBaseActivity) -> Unit = { opened += "places" }
            override val onSettingsClick: (AbstractBaseActivity) -> Unit = { opened += "settings" }
            override fun invoke(context: Context, tag: String, bundle: Bundle?) {}
        }
    }

    @Test
    fun `intro buttons open their screens above it and back leaves the app`() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()

        intro.findViewById<View>(R.id.intro_places).performClick()
        intro.findViewById<View>(R.id.intro_settings).performClick()
        assertEquals(listOf("places", "settings"), opened)
        assertFalse(intro.isFinishing)

        intro.onBackPressed()
        assertTrue(intro.isFinishing)
    }

    @Test
    fun `a residing menu entry starts from a fresh intro before opening its screen`() {
        val screen = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val menu = LayoutInflater.from(screen).inflate(R.layout.drawer_content, null)
        BaseTreespotApplication.projectNavigator.initTreespotViews(screen, menu, false)

        menu.findViewById<View>(R.id.drawer_places).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(IntroActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(listOf("places"), opened)
    }
}
