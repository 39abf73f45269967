/*
 * Loads CustomFilterViewModel's filter models for each CategoryType and turns each model into a
 * short text, so the test compares plain strings. The category widget lists top-level ids with
 * child ids in brackets. The trip length widget gives its maximum, and the month widget gives a
 * fixed word.
 */
package pl.norririo.treespot.framework.screen.article.list

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType

/**
 * The filter panel's widgets for each list: the app's view model over the framework's.
 */
@RunWith(RobolectricTestRunner::class)
class CustomFilterViewModelTest {

    @Before
    fun setUp() = TestContent.load()

    private fun widgets(type: CategoryType): List<String> {
        // test() subscribes and records values. The load is asynchronous, so the next line waits
        // for exactly one emission.
        val models = CustomFilterViewModel().loadFilterModels(type).test()
        TestContent.idleUntil { models.valueCount() == 1 }
        // Children print as, for example, 2(56). A category without children gives "()", which
        // takeIf drops, so it prints as its bare id.
        return models.values()[0].map { model ->
            when (model) {
                is FilterModelType.CategoryDialog -> model.categories.joinToString(prefix = "categories ") { category ->
                    "${category.id}" + category.childCategories.joinToString("", "(", ")") { "${it.id}" }.takeIf { it != "()" }.orEmpty()
                }
                is FilterModelType.TripLength -> "length ${model.maxLength}"
                // MonthDialog is compared by equality rather than with is. The when has no else
                // branch, so it compiles only if these three cases cover every FilterModelType.
                FilterModelType.MonthDialog -> "month"
            }
        }
    }

    @Test
    fun `each list type gets its categories with their sub-categories and its own widgets`() {
        assertEquals(listOf("categories 1, 2(56), 3, 4"), widgets(CategoryType.PLACE))
        // Trips get a second widget with maximum length 7, and events get the month widget.
        assertEquals(listOf("categories 7, 8", "length 7"), widgets(CategoryType.TRIP))
        assertEquals(listOf("categories 9, 10", "month"), widgets(CategoryType.EVENT))
        // news: its sub-categories, without children of their own
        assertEquals(listOf("categories 20, 21"), widgets(CategoryType.ARTICLE))
    }
}
