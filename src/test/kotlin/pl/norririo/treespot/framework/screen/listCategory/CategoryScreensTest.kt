package pl.norririo.treespot.framework.screen.listCategory

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.extensions.categoryId
import pl.norririo.framework.treespot_framework.extensions.categorydIds
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.list.ArticleListActivity
import pl.norririo.treespot.framework.screen.listCategory.dialog.article.CategoryArticleDialogListFragment

/**
 * The category screens: a category opens its list; a category's dialog opens one sub-category's
 * list or the list of all of them.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryScreensTest {

    @Test
    fun `a history category opens its articles, a dialog's pick its sub-category or all of them`() {
        TestContent.load()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val history = CategoryArticleDialogListFragment().apply { arguments = Bundle().putCategoryType(CategoryType.ARTICLE) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, history).commitNow()
        val rows = history.requireView().findViewById<RecyclerView>(R.id.category_list)
        TestContent.idleUntil { rows.adapter!!.itemCount == 2 }
        rows.measure(0, 0)
        rows.layout(0, 0, 480, 800)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val articles = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleListActivity::class.java.name, articles.component!!.className)
        assertEquals(18, articles.extras!!.categoryId)

        val dialog = CategoryDialog().putCategories(ItemCategory(2, "Przyroda"), listOf(ItemCategory(5, "Jeziora"), ItemCategory(6, "Rezerwaty")))
        fun pick(row: Int): Bundle {
            dialog.show(activity.supportFragmentManager, "categoryDialog")
            dialog.setCategoryClickHandler(OnCategoryClickHandler(CategoryType.PLACE, activity, CategoryType.PLACE to Activity::class.java))
            shadowOf(Looper.getMainLooper()).idle()
            val picks = dialog.requireView().findViewById<ViewGroup>(R.id.category_dialog_list)
            assertEquals(listOf("Wszystkie", "Jeziora", "Rezerwaty"), picks.views().map { (it as TextView).text.toString() })
            picks.getChildAt(row).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(activity).nextStartedActivity.extras!!
        }
        assertEquals(6, pick(2).categoryId)
        assertEquals(listOf(2, 5, 6), pick(0).categorydIds)
    }

    private fun ViewGroup.views() = (0 until childCount).map(::getChildAt)
}
