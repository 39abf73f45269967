/*
 * Mounts the trip filter panel in a bare host activity that records whatever options the panel
 * hands over. It then drives the panel's widgets and checks two things each time: the panel's
 * texts, and the trip ids the repository returns once those options are added to a trip query. The
 * steps build on each other, so the length range set first still applies when the category is
 * picked.
 */
package pl.norririo.treespot.framework.screen.filter

import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.appyvet.materialrangebar.RangeBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_treespot_framework.sortAndFilter.Filterable
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R

/**
 * The list screens' filter panel on a trip list: its widgets, and the options its button hands to
 * the screen narrowing the trips.
 */
@RunWith(RobolectricTestRunner::class)
class FilterFragmentTest {

    /**
     * The host only stores the latest collection, so the test reads exactly what the panel's
     * button delivered.
     */
    class Screen : FragmentActivity(), Filterable {
        var applied: Collection<FilterOption>? = null
        override fun applyFilterOptions(filterOptions: Collection<FilterOption>) {
            applied = filterOptions
        }
    }

    @Test
    fun `the trip panel's category checks and length range narrow the trips`() {
        TestContent.load()
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val panel = FilterFragment().apply { arguments = Bundle().putCategoryType(CategoryType.TRIP) }
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        val menu = panel.requireView().findViewById<ViewGroup>(R.id.filter_menu)
        // The menu fills asynchronously, and until it has children the text and click lookups
        // below would find nothing.
        TestContent.idleUntil { menu.childCount > 0 }
        val texts = { menu.views().filterIsInstance<TextView>().map { it.text.toString() } }
        assertEquals(listOf("Filtruj po kategorii", "Dowolna kategoria", "Długość trasy", "Długość trasy: 0 - 7 km", "Filtruj"), texts())
        // Each call clicks the last menu child, the filter button, so applied matches the widgets
        // as they are now, and then runs a trip query with those options. applied!! throws if the
        // click delivered nothing.
        val trips = {
            menu.views().last().performClick()
            val builder = ItemSqlBuilder().withSimple().withTripAttributes().apply { screen.applied!!.forEach { addFilterOption(it) } }
            ItemRepository(SimpleTripConverter()).loadItems(builder).blockingGet().map { it.id }
        }
        assertEquals(listOf(201, 202), trips())

        // Moving the pins to indices 3 and 7 changes the label from 0 - 7 to 3 - 7 km and leaves
        // only trip 202.
        menu.views().filterIsInstance<RangeBar>().single().setRangePinsByIndices(3, 7)
        assertEquals("Długość trasy: 3 - 7 km", texts()[3])
        assertEquals(listOf(202), trips())

        // Child 1 is the category entry. Its dialog goes through the panel's child fragment
        // manager, and idling the main looper lets that transaction run.
        menu.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = panel.childFragmentManager.findFragmentByTag("FILTER_DIALOG") as FilterCategoryDialog
        // A RecyclerView creates no view holders until it is measured and laid out, so the list
        // gets a 480 by 800 layout before row 0 is looked up.
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.filter_category_list).apply { measure(0, 0); layout(0, 0, 480, 800) }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.filter_category_check).performClick()
        assertEquals("Trasy piesze", texts()[1])
        // The category pick combines with the 3 - 7 km range, and together they match no trip.
        assertEquals(emptyList<Int>(), trips())
    }

    private fun ViewGroup.views() = (0 until childCount).map(::getChildAt)
}
