/*
 * Drives the place list and the place detail through their widgets and checks what they show and
 * which intents they start, reading each start from the activity's shadow with the latest first.
 * Content and the user's position are set before every test, so distances are measured from the
 * same point and lists ordered by it. Asynchronous loading is awaited with TestContent.idleUntil.
 * The sliding filter panel also needs drawing and looper time, which settle provides.
 */
package pl.norririo.treespot.framework.screen.place

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.extensions.ids
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.extensions.rawSql
import pl.norririo.framework.treespot_framework.repository.PlannerRepository
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.animated_search_view_library.AnimatedSearchView
import pl.norririo.library.audio_manager_library.player.AudioPlayer
import pl.norririo.library.info_pager_library.HorizontalInfoPager
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.filter.FilterCategoryDialog
import pl.norririo.treespot.framework.screen.filter.FilterFragment
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import java.util.concurrent.TimeUnit

/**
 * The place list of a category and a place's detail, with the stand-in's data and the user at the
 * roadside chapel (place 107).
 */
@RunWith(RobolectricTestRunner::class)
class PlaceScreensTest {

    @Before
    fun setUp() {
        TestContent.load()
        TestContent.placeUser(53.955, 22.76)
    }

    /**
     * Opens a place's detail by item id and returns only after the distance text is non-empty, so
     * the place has loaded before callers read its views.
     */
    private fun detailOf(id: Int) =
        Robolectric.buildActivity(ItemDetailActivity::class.java, Intent().putExtras(Bundle().putItemId(id))).setup().get().also { screen ->
            TestContent.idleUntil { screen.findViewById<TextView>(R.id.item_distance_from_user).text.isNotEmpty() }
        }

    /**
     * Pops the latest intent this activity started. Reading it consumes it, so each start is
     * checked once.
     */
    private val AppCompatActivity.started get() = shadowOf(this).nextStartedActivity

    /**
     * Whether every row shows its distance (the switcher's shown child), as it must after a rebind.
     */
    private fun RecyclerView.showDistances() = (0 until childCount).all { (getChildAt(it).findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher).currentView as TextView).text.isNotEmpty() }

    @Test
    fun `a category's places come nearest first with their distances, kept when the search narrows them and is cleared, the map button and a tap open their screens`() {
        // Category 1 is loaded by its id: three places, ordered by distance from the user.
        val extras = Bundle().putCategoryId(1).putCategoryType(CategoryType.PLACE).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID)
        val screen = Robolectric.buildActivity(PlaceListActivity::class.java, Intent().putExtras(extras)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        val names = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() } }
        TestContent.idleUntil { names() == listOf("Kapliczka przydrożna", "Park dworski", "Kościół parafialny w Raczkach") }
        assertEquals("Zabytki", screen.findViewById<Toolbar>(R.id.toolbar).title)

        // Names can appear before distances, so the distances are awaited separately before the
        // search changes the rows.
        TestContent.idleUntil { list.showDistances() }

        val search = screen.findViewById<AnimatedSearchView>(R.id.list_search_view).editText
        // Typing park leaves only the park row, and each narrowing must still show the distances
        // of the rows that remain.
        search.setText("park")
        TestContent.idleUntil { names() == listOf("Park dworski") && list.showDistances() }
        // Clearing the search brings back all three rows.
        search.setText("")
        TestContent.idleUntil { names().size == 3 && list.showDistances() }
        screen.findViewById<View>(R.id.map_button).performClick()
        screen.started.let { map ->
            assertEquals(GlobalMapActivity::class.java.name, map.component!!.className)
            // The map gets the list's raw SQL; its arguments include the category id as text, 1.
            assertEquals(listOf("object", "1"), map.extras!!.rawSql.args)
        }
        list.getChildAt(0).performClick()
        // Row 0, the nearest place, opens item 107.
        assertEquals(107, screen.started.extras!!.itemId)
    }

    @Test
    fun `the filter panel's category pick narrows the type's places and closes the panel`() {
        // Loading by category type rather than by id shows all 7 places before filtering.
        val extras = Bundle().putCategoryType(CategoryType.PLACE).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)
        val screen = Robolectric.buildActivity(PlaceListActivity::class.java, Intent().putExtras(extras)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        TestContent.idleUntil { list.adapter!!.itemCount == 7 }
        screen.findViewById<View>(R.id.toolbar_sliding_panel_button).performClick()
        // !! makes the test fail at once if the sliding panel view is absent after the button
        // click.
        val slider = screen.inflater.slidingPanelView!!
        // the panel slides as it is drawn
        val settle = { repeat(3) { screen.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) } }
        settle()
        assertTrue(slider.isVisible)
        val panel = screen.supportFragmentManager.findFragmentById(R.id.filter_fragment_container) as FilterFragment
        val menu = panel.requireView().findViewById<ViewGroup>(R.id.filter_menu)
        TestContent.idleUntil { menu.childCount > 0 }
        // Child 1 opens the category dialog and the last child applies the pick. Ticking row 0
        // narrows the 7 places to 3.
        menu.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = panel.childFragmentManager.findFragmentByTag("FILTER_DIALOG") as FilterCategoryDialog
        // The dialog's list is measured and laid out so its first view holder exists.
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.filter_category_list).apply { measure(0, 0); layout(0, 0, 480, 800) }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.filter_category_check).performClick()
        menu.getChildAt(menu.childCount - 1).performClick()
        TestContent.idleUntil { list.adapter!!.itemCount == 3 && list.showDistances() }
        settle()
        // After applying, the panel has slid shut and the nearest remaining place, the chapel,
        // comes first.
        assertFalse(slider.isVisible)
        assertEquals("Kapliczka przydrożna", list.getChildAt(0).findViewById<TextView>(R.id.item_name).text.toString())
    }

    @Test
    fun `a place's detail shows it with its photos, description, audio guide, planner checkbox and trips`() {
        val stream = TreespotDatabaseManager.baseUrl + "/media/get/10"
        // The shadow media player is told about the guide's stream, 60000 ms long with no
        // preparation delay, so it can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), ShadowMediaPlayer.MediaInfo(60000, 0))
        val screen = detailOf(101)
        val text = { id: Int -> screen.findViewById<TextView>(id).text.toString() }
        assertEquals("Kościół parafialny w Raczkach", screen.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("Kościół parafialny w Raczkach", "Plac Kościelny 1", "4,5 km"),
            listOf(text(R.id.item_name), text(R.id.item_address), text(R.id.item_distance_from_user)))
        // The description arrives as HTML through loadDataWithBaseURL.
        assertTrue(shadowOf(screen.findViewById<WebView>(R.id.item_description_web_view)).lastLoadDataWithBaseURL.data.contains("Murowany kościół"))

        val detail = screen.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val pager = detail.childFragmentManager.findFragmentById(R.id.item_photo_pager_container)!!.view as ViewPager
        assertEquals(2, pager.adapter!!.count)
        pager.getChildAt(1).performClick()
        val gallery = screen.started
        // Tapping photo page 1 starts the gallery with both photo ids, 1 and 8, and index 1, and
        // the gallery then opens at that photo.
        assertEquals(listOf(listOf(1, 8), 1), listOf(gallery.extras!!.ids, gallery.extras!!.getIndex()))
        val photos = Robolectric.buildActivity(TreespotGalleryActivity::class.java, gallery).setup().get()
        TestContent.idleUntil { photos.supportFragmentManager.findFragmentById(R.id.gallery_container) != null }
        assertEquals(1, (photos.supportFragmentManager.findFragmentById(R.id.gallery_container)!!.view as ViewPager).currentItem)

        (screen.findViewById<AudioPlayer>(R.id.audio_player).getChildAt(0)).performClick()
        // The audio player's first child starts playback through the service media manager, whose
        // state is awaited until it reads RUNNING.
        val player = MediaManagerFactory.getServiceMediaManager(screen).mediaInfoObservable
        TestContent.idleUntil { player.blockingFirst().state == MediaState.RUNNING }

        val planner = screen.findViewById<CheckBox>(R.id.planner)
        planner.performClick()
        // Both the checkbox and the planner repository must agree that place 101 is in the regular
        // planner.
        TestContent.idleUntil { planner.isChecked && PlannerRepository().isInPlanner(101, PlannerType.REGULAR_TREESPOT).blockingGet() }

        // Each step may be null while the trips fragment, its view or its list is not there yet.
        // The wait then keeps going instead of throwing.
        val trips = { detail.childFragmentManager.findFragmentById(R.id.trips_in_place_fragment)?.view?.findViewById<RecyclerView>(R.id.list) }
        TestContent.idleUntil { trips()?.getChildAt(0)?.findViewById<TextView>(R.id.item_name)?.text == "Szlak wokół Raczek" }
    }

    @Test
    fun `the info pager's address, phone, e-mail and site open the map, the dialer, mail and the browser`() {
        val screen = detailOf(105)
        val pager = screen.findViewById<HorizontalInfoPager>(R.id.info_pager)
        val tiles = pager.getChildAt(0) as ViewGroup
        // For each tile, the test taps it, taps pager child 1, and pops the intent that started.
        // The tiles in order are address, phone, e-mail and site.
        val opened = (0 until tiles.childCount).map { tile ->
            tiles.getChildAt(tile).performClick()
            pager.getChildAt(1).performClick()
            screen.started
        }
        assertEquals(GlobalMapActivity::class.java.name, opened[0].component!!.className)
        // The address tile opens the map with a query whose only argument is the place id, 105.
        assertEquals(listOf("105"), opened[0].extras!!.rawSql.args)
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:600 100 200"), listOf(opened[1].action, opened[1].data.toString()))
        // The e-mail goes out as a send intent with exactly one address in EXTRA_EMAIL.
        assertEquals(listOf(Intent.ACTION_SEND, "lipy@raczki.example"), listOf(opened[2].action, opened[2].getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single()))
        assertEquals(listOf(Intent.ACTION_VIEW, "http://lipy.raczki.example"), listOf(opened[3].action, opened[3].data.toString()))
    }
}
