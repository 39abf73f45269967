/*
 * Loads categories through CategoryViewModel with a CategorySqlBuilder filtered by type and
 * parent. FilterCategoryDialog is shown under a host fragment that records each title the dialog
 * reports. The dialog starts with the category from its arguments checked together with its
 * sub-categories. Each later check or uncheck rebuilds filterOption's args and reports a new title
 * to the host.
 */
package pl.norririo.treespot.framework.screen.filter

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework_core.ProjectSettings

@RunWith(RobolectricTestRunner::class)
class FilterCategoryDialogTest {

    /**
     * Hosts the dialog and keeps every reported title in order, so the test can read the latest
     * one.
     */
    class Panel : Fragment(), CategoryFilterTitleListener {
        val titles = mutableListOf<String>()
        /**
         * An empty FrameLayout is enough, since only the listener role is exercised.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FrameLayout(requireContext())
        override fun onNewCategoryTitle(title: String) {
            titles += title
        }
    }

    @Before
    fun setUp() = TestContent.load()

    /**
     * The default parent filter is IS NULL, which gives top-level categories. The result is the
     * data of the first Loaded state, awaited with blockingFirst.
     */
    private fun categories(type: CategoryType, parent: (String) -> FilterOption = { FilterOption.ISNULL(it) }): List<ItemCategoryWithChilds> =
        CategoryViewModel().apply { loadCategoriesWithChild(CategorySqlBuilder().withName().filterByType { FilterOption.EQ(it, type) }.filterByParentId(parent)) }
            .listEmitter.filter { it is ListScreenModel.Loaded }.blockingFirst().data

    @Test
    fun `categories come with their sub-categories, history ones from under the history category`() {
        val places = categories(CategoryType.PLACE)
        assertEquals(listOf(1, 2, 3, 4), places.map { it.id })
        assertEquals(listOf("Jeziora", "Rezerwaty i pomniki przyrody"), places[1].childCategories.map { it.name })
        // With the parent filter set to HISTORY_CATEGORY_ID, each entry's own category name is
        // read from parentCategory.
        assertEquals(listOf("Dzieje gminy", "Fotografie archiwalne"),
            categories(CategoryType.ARTICLE) { FilterOption.EQ(it, ProjectSettings.HISTORY_CATEGORY_ID) }.map { it.parentCategory.name })
    }

    @Test
    fun `the listed category starts checked with its sub-categories and the checks make the filter`() {
        val panel = Panel()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        val dialog = FilterCategoryDialog().apply {
            arguments = Bundle().putCategoryId(2)
            categories = categories(CategoryType.PLACE)
        }
        // No filter exists before the dialog is shown.
        assertNull(dialog.filterOption)

        dialog.show(panel.childFragmentManager, "filter")
        // Idling the main looper runs the show transaction and the dialog's initial checks.
        shadowOf(Looper.getMainLooper()).idle()
        // On show the host receives exactly one title, that of category 2.
        assertEquals(listOf("Przyroda"), panel.titles)
        // The args hold sub-categories 5 and 6 first, then category 2 itself.
        assertEquals(listOf("5", "6", "2"), dialog.filterOption!!.args)

        val list = dialog.requireView().findViewById<RecyclerView>(R.id.filter_category_list)
        // measure and layout give the list a size so the holder at that position exists. They run
        // before each lookup.
        fun row(position: Int) = list.run { measure(0, 0); layout(0, 0, 480, 800); findViewHolderForAdapterPosition(position)!!.itemView }
        row(1).performClick()
        row(2).findViewById<CheckBox>(R.id.filter_category_check).performClick()
        // After the two taps only 6 stays in the args.
        assertEquals(listOf("6"), dialog.filterOption!!.args)
        // With that selection the title reported last is the any-category text.
        assertEquals("Dowolna kategoria", panel.titles.last())

        row(0).findViewById<CheckBox>(R.id.filter_category_check).performClick()
        // Checking row 0 puts 1 ahead of 6 in the args, and that category's title is reported.
        assertEquals(listOf("1", "6"), dialog.filterOption!!.args)
        assertEquals("Zabytki", panel.titles.last())
    }
}
