/*
 * Category filter dialog whose checks are seeded once from the fragment arguments and which
 * reports a title to its parent fragment. Before the base dialog sets its list,
 * linkBeforeParentListSet clears every check and applies the arguments. These can be a single id,
 * -1 for all, or an id list. Title changes go through onPickedCategoryStateChanged to a parent
 * that implements CategoryFilterTitleListener. The confirm button only dismisses the dialog.
 */
package pl.norririo.treespot.framework.screen.filter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import java.util.Collections
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.getCategorydIds
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.norririo.treespot.framework.R

class FilterCategoryDialog: BaseFilterCategoryDialog() {

    override val layoutId = R.layout.fragment_category_filter_dialog

    /**
     * Lazy, so the manager and its inflater are first touched on use rather than at construction.
     */
    override val viewHolderManagerBase: BaseFilterCategoryViewHolderManager by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }

    // The checks are initialised from the arguments only on the first list set
    var first = true;

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.confirm).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Mutates the given items in place. On later calls it passes the list through untouched,
     * keeping the user's checks.
     */
    override fun linkBeforeParentListSet(parentList : List<ExpandableItemCategory>): List<ExpandableItemCategory> {
        if(first)
            first = false
        else
            return parentList

        // Reset first so that only parents named by the arguments end up checked.
        parentList.forEach {
            it.parentCheck = false
            Collections.fill(it.childCheck, false)
        }

        val args = arguments

        // When both are present, the single id wins, because its branch comes first in the when.
        val argument = args?.getCategoryId()
        val argumentList : List<Int>? = args?.getCategorydIds()

        when{
            // -1 selects every category
            argument == -1 ->{
                parentList.forEach{parent ->
                    parent.parentCheck = true
                    Collections.fill(parent.childCheck, true)
                }
                // This path skips onPickedCategoryStateChanged, so no title is reported for the
                // select-all case.
                return super.linkBeforeParentListSet(parentList)
            }
            argument != null -> findAndFillCategories(parentList, argument)
            argumentList != null -> argumentList.forEach {argumentFromList ->
                findAndFillCategories(parentList, argumentFromList)
            }
        }

        // Reports the title for the initial selection, e.g. the generic title when no argument
        // matched.
        onPickedCategoryStateChanged(parentList)
        return super.linkBeforeParentListSet(parentList)
    }

    override fun onPickedCategoryStateChanged(list: List<ExpandableItemCategory>) {
        var title : String
        // Counts only checked parents: one gives its name, two or more the multi title, none the
        // any-category title.
        with(list.filter { expandable ->  expandable.parentCheck}){
            title = if (size == 1)
                first().itemCategory.parentCategory.name
            else if (size > 1)
               "Wiele kategorii"
            else "Dowolna kategoria"
        }
        (parentFragment as? CategoryFilterTitleListener)?.onNewCategoryTitle(title)
    }

    /**
     * Marks only the first parent with the id, together with all its children. An unknown id
     * changes nothing.
     */
    private fun findAndFillCategories(list: List<ExpandableItemCategory>, id: Int){
        list.find {it.itemCategory.parentCategory.id == id }?.let {
            it.parentCheck = true
            Collections.fill(it.childCheck, true)
        }
    }

}
