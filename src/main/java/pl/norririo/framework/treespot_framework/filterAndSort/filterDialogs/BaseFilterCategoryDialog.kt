/*
 * Keeps a check flag for each category and each sub-category in ExpandableItemCategory wrappers
 * that are built when categories is set. It shows these flags in an expandable list and turns them
 * into a category-id filter on request. Parent and child check boxes write into the flags and keep
 * each other in step: a parent click fills all its children, and a child click recomputes the
 * parent as "all children checked". After each click the parent row is redrawn and the names of
 * fully checked categories are pushed to buttonTitleEmitter. Categories must be set before the
 * view is created, because onViewCreated builds the adapter from the current list.
 */
package pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import java.util.Collections

/**
 * A dialog where categories and their sub-categories are checked to filter by them. Checking a
 * category checks its sub-categories; a category counts as checked when all of them are. The
 * checks stay between showings.
 */
abstract class BaseFilterCategoryDialog : DialogFragment() {

    abstract val layoutId: Int

    abstract val viewHolderManagerBase: BaseFilterCategoryViewHolderManager

    private val titleRelay = RxRelay<String>()

    /**
     * The names of the checked categories, after each change of the checks.
     */
    val buttonTitleEmitter: Observable<String> = titleRelay.observable

    private var parentList: List<ExpandableItemCategory> = emptyList()

    /**
     * The categories offered; setting them clears the checks.
     */
    var categories: List<ItemCategoryWithChilds> = emptyList()
        set(value) {
            field = value
            // The wrappers hold the check flags, so each call of this setter starts them fresh,
            // while showing the dialog again reuses them.
            parentList = value.map(::ExpandableItemCategory)
        }

    /**
     * Items of the checked categories and sub-categories, or null when none is checked.
     */
    val filterOption: FilterOption?
        get() = parentList.flatMap { parent ->
            parent.itemCategory.childCategories.filterIndexed { index, _ -> parent.childCheck[index] }.map { it.id } +
                listOfNotNull(parent.itemCategory.id.takeIf { parent.parentCheck })
        }.takeIf { it.isNotEmpty() }?.let { FilterOption.IN(ItemTable.Columns.CATEGORY_ID, it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a subclass's changes are applied again on each showing.
        // The returned list replaces parentList, and it is what both the adapter and filterOption
        // read.
        parentList = linkBeforeParentListSet(parentList)
        with(view.findViewById<RecyclerView>(R.id.filter_category_list)) {
            layoutManager = LinearLayoutManager(context)
            adapter = CheckAdapter(parentList)
        }
    }

    /**
     * Lets a subclass check categories each time the list is set, before it is shown.
     */
    open fun linkBeforeParentListSet(parentList: List<ExpandableItemCategory>): List<ExpandableItemCategory> = parentList

    /**
     * Called after each change of the checks.
     */
    open fun onPickedCategoryStateChanged(list: List<ExpandableItemCategory>) {
        // Joins with ", " and names only categories whose parent flag is set. For example, A fully
        // checked and B with one of its two children checked gives "A", though B's checked child
        // still goes into the filter.
        titleRelay.pushToRelay(list.filter { it.parentCheck }.joinToString { it.itemCategory.parentCategory.name })
    }

    /**
     * Inner so its click handlers can read parentList and push titles through the dialog.
     */
    private inner class CheckAdapter(parents: List<ExpandableItemCategory>) :
        BaseExpandableRecyclerAdapter<ExpandableItemCategory, ItemCategory>(parents, viewHolderManagerBase) {

        override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<ExpandableItemCategory, ItemCategory>, parentPosition: Int, parent: ExpandableItemCategory) {
            super.onBindParentViewHolder(parentViewHolder, parentPosition, parent)
            // Clicking a parent sets every child flag to the same value. Once checked, the filter
            // then lists all the children's ids plus the parent's id.
            parentViewHolder.itemView.bindCheck(parent.parentCheck) { checked ->
                parent.parentCheck = checked
                Collections.fill(parent.childCheck, checked)
                onChecksChanged(parentPosition)
            }
        }

        override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in ExpandableItemCategory, ItemCategory>, parentPosition: Int, childPosition: Int, child: ItemCategory) {
            super.onBindChildViewHolder(childViewHolder, parentPosition, childPosition, child)
            val parent = parentList[parentPosition]
            // The child's flag is looked up in parentList by position, so the adapter must be
            // built from that same list.
            childViewHolder.itemView.bindCheck(parent.childCheck[childPosition]) { checked ->
                parent.childCheck[childPosition] = checked
                // Unchecking one child of three clears the parent flag but leaves the other two
                // children in the filter.
                parent.parentCheck = parent.childCheck.all { it }
                onChecksChanged(parentPosition)
            }
        }

        private fun View.bindCheck(checked: Boolean, onChange: (Boolean) -> Unit) = with(findViewById<CheckBox>(R.id.filter_category_check)) {
            // Rows are recycled with their old listener still attached. Setting isChecked with
            // that listener in place would write this row's value into the category the row showed
            // before.
            setOnCheckedChangeListener(null)
            isChecked = checked
            setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
        }

        /**
         * Shared by both kinds of click, so the row redraw and the title push happen in the same
         * order either way.
         */
        private fun onChecksChanged(parentPosition: Int) {
            notifyParentChanged(parentPosition)
            onPickedCategoryStateChanged(parentList)
        }
    }
}
