/*
 * Each test drives a category screen or fragment through clicks and checks the intent it starts:
 * which screen it opens and which category id, id list or task it carries. Starts are read with
 * started(), which pops the application's latest recorded start, so every click is followed by its
 * own check. Lists and the recommended pager load asynchronously and are awaited with
 * TestContent.idleUntil. Dialogs are committed through a child fragment manager and need the main
 * looper idled before their views exist.
 */
package pl.norririo.treespot.framework.screen.listCategory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.extensions.categoryId
import pl.norririo.framework.treespot_framework.extensions.categorydIds
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.startWithCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.list.ArticleListActivity
import pl.norririo.treespot.framework.screen.listCategory.dialog.CategoryListActivity
import pl.norririo.treespot.framework.screen.listCategory.dialog.article.CategoryArticleDialogListFragment
import pl.norririo.treespot.framework.screen.listCategory.legacy.CategoryLegacyListActivity
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.framework.screen.place.recommended.RecommendedPlaceFragment
import pl.norririo.treespot.framework.screen.place.recommended.RecommendedTripFragment
import pl.norririo.treespot.gmina_raczki.CustomTreespotNavigator

/**
 * The category screens: a category opens its list; a category's dialog opens one sub-category's
 * list or the list of all of them; the places' categories as the menu opens them, and the legacy
 * expandable list. The user stands at the roadside chapel (place 107).
 */
@RunWith(RobolectricTestRunner::class)
class CategoryScreensTest {

    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // This runs before every test, so each test sees the loaded content and the user at the
        // same point. The 4,5 km distance below is measured from there.
        TestContent.load()
        TestContent.placeUser(53.955, 22.76)
    }

    /**
     * Reads the application-wide record, so it catches starts made by any activity or fragment,
     * not only the one a test holds.
     */
    private fun started(): Intent = shadowOf(application).nextStartedActivity

    /** The intent [start] starts from a screen of the app. */
    private fun startedBy(start: (Activity) -> Unit) = Robolectric.buildActivity(Activity::class.java).setup().get().let { start(it); started() }

    /**
     * Reads the name of each attached row in child order; rows that are not laid out are not
     * listed.
     */
    private fun RecyclerView.names() = views().map { it.findViewById<TextView>(R.id.category_name).text.toString() }

    @Test
    fun `the places' categories come from the database, a parent opens its dialog, a pick in it, a leaf or "all" their places, the pager the recommended places`() {
        // The list screen is built from the very intent the navigator's place entry starts, so its
        // extras are the ones the app sends.
        val screen = Robolectric.buildActivity(CategoryListActivity::class.java, startedBy(CustomTreespotNavigator().onPlaceClick)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.category_list)
        TestContent.idleUntil { rows.names() == listOf("Zabytki", "Przyroda", "Noclegi", "Gastronomia") }
        assertEquals("Obiekty", screen.findViewById<Toolbar>(R.id.toolbar).title)

        val categories = screen.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // Row 1, Przyroda, has children, so it opens the dialog instead of starting a screen.
        rows.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = categories.childFragmentManager.findFragmentByTag("categoryDialog") as CategoryDialog
        val picks = dialog.requireView().findViewById<ViewGroup>(R.id.category_dialog_list)
        // The dialog lists the all entry first, then the parent's children in order.
        assertEquals(listOf("Wszystkie", "Jeziora", "Rezerwaty i pomniki przyrody"), picks.views().map { (it as TextView).text.toString() })
        // Pick 2, the second child, starts the place list for category 6.
        picks.getChildAt(2).performClick()
        started().let { assertEquals(listOf(PlaceListActivity::class.java.name, 6), listOf(it.component!!.className, it.extras!!.categoryId)) }
        // Row 0 is a leaf, so it starts its places directly with category 1.
        rows.getChildAt(0).performClick()
        started().let { assertEquals(listOf(PlaceListActivity::class.java.name, 1), listOf(it.component!!.className, it.extras!!.categoryId)) }
        screen.findViewById<View>(R.id.all_button).performClick()
        // The all button is checked by the task it carries, loading by category type, rather than
        // by an id.
        started().let { assertEquals(listOf(PlaceListActivity::class.java.name, true), listOf(it.component!!.className, it.extras!!.taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE))) }

        val pager = categories.childFragmentManager.findFragmentById(R.id.recommended_items_pager)!!.view as ViewPager
        // Three recommended items are expected, and the pager must have attached pages before one
        // is searched by name.
        TestContent.idleUntil { pager.adapter!!.count == 3 && pager.childCount > 0 }
        val page = pager.views().first { it.findViewById<TextView>(R.id.item_name).text == "Kościół parafialny w Raczkach" }
        // The distance is filled in asynchronously and read from the switcher's shown child,
        // formatted with a decimal comma.
        TestContent.idleUntil { (page.findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher).currentView as TextView).text == "4,5 km" }
        page.performClick()
        started().let { assertEquals(listOf(ItemDetailActivity::class.java.name, 101), listOf(it.component!!.className, it.extras!!.itemId)) }
    }

    @Test
    fun `a recommended page without its item hides the distance when a location comes`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Both recommended fragments get only a category type and no item to show.
        listOf(RecommendedPlaceFragment(), RecommendedTripFragment()).forEach { page ->
            page.arguments = Bundle().putCategoryType(CategoryType.PLACE)
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            val distance = page.requireView().findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher)
            // A TextSwitcher holds two children it swaps between. Waiting for both means the
            // switcher is set up before its visibility is read.
            TestContent.idleUntil { distance.childCount == 2 }
            // INVISIBLE rather than GONE, so the hidden distance keeps its space in the layout.
            assertEquals(View.INVISIBLE, distance.visibility)
        }
    }

    @Test
    fun `the legacy list expands a parent to its children and a child opens its places`() {
        // The screen is built from the intent that startWithCategoryType produces for the place
        // type.
        val intent = startedBy { it.startWithCategoryType(CategoryType.PLACE, CategoryLegacyListActivity::class.java) }
        val screen = Robolectric.buildActivity(CategoryLegacyListActivity::class.java, intent).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.category_list)
        TestContent.idleUntil { rows.names() == listOf("Wszystkie", "Zabytki", "Przyroda", "Noclegi", "Gastronomia") }
        // Clicking row 2, Przyroda, expands it in place: its two children are inserted right after
        // it, so the list grows from five rows to seven.
        rows.getChildAt(2).performClick()
        TestContent.idleUntil { rows.names() == listOf("Wszystkie", "Zabytki", "Przyroda", "Jeziora", "Rezerwaty i pomniki przyrody", "Noclegi", "Gastronomia") }
        // Row 4 is now the second child, which opens category 6, the same as the dialog pick in
        // the first test.
        rows.getChildAt(4).performClick()
        started().let { assertEquals(listOf(PlaceListActivity::class.java.name, 6), listOf(it.component!!.className, it.extras!!.categoryId)) }
    }

    @Test
    fun `a history category opens its articles, a dialog's "all" all of its categories`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val history = CategoryArticleDialogListFragment().apply { arguments = Bundle().putCategoryType(CategoryType.ARTICLE) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, history).commitNow()
        val rows = history.requireView().findViewById<RecyclerView>(R.id.category_list)
        TestContent.idleUntil { rows.adapter!!.itemCount == 2 }
        // Measuring and laying out make the RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0)
        rows.layout(0, 0, 480, 800)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val articles = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleListActivity::class.java.name, articles.component!!.className)
        // Position 1, the second history category, carries category id 18 to the article list.
        assertEquals(18, articles.extras!!.categoryId)

        // The dialog is built directly from a parent, id 2, and its two children, ids 5 and 6.
        val dialog = CategoryDialog().putCategories(ItemCategory(2, "Przyroda"), listOf(ItemCategory(5, "Jeziora"), ItemCategory(6, "Rezerwaty")))
        fun pick(row: Int): Bundle {
            dialog.show(activity.supportFragmentManager, "categoryDialog")
            // The handler maps the place type to a bare Activity, so a pick starts nothing real
            // and only its extras are read.
            dialog.setCategoryClickHandler(OnCategoryClickHandler(CategoryType.PLACE, activity, CategoryType.PLACE to Activity::class.java))
            shadowOf(Looper.getMainLooper()).idle()
            val picks = dialog.requireView().findViewById<ViewGroup>(R.id.category_dialog_list)
            assertEquals(listOf("Wszystkie", "Jeziora", "Rezerwaty"), picks.views().map { (it as TextView).text.toString() })
            picks.getChildAt(row).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(activity).nextStartedActivity.extras!!
        }
        // Row 0, the all entry, sends the parent's id followed by every child's id: 2, 5, 6.
        assertEquals(listOf(2, 5, 6), pick(0).categorydIds)
    }

    private fun ViewGroup.views() = (0 until childCount).map(::getChildAt)
}
