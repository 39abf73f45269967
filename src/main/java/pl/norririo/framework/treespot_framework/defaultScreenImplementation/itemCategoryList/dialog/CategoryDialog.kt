/*
 * Builds a dialog with an "all categories" row followed by one row per child category. Each row
 * calls the click handler and then dismisses the dialog. putCategories must put the arguments
 * before the dialog is shown, because onViewCreated reads both entries with !!. The handler is a
 * plain field and is not saved in the arguments.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.ItemCategory

/**
 * A category with sub-categories to pick from: all of them together or one sub-category; the pick
 * goes to the click handler and closes the dialog.
 */
class CategoryDialog : DialogFragment() {

    /**
     * After the dialog is recreated this field is null until set again, and a pick then only
     * closes the dialog.
     */
    private var categoryClickHandler: OnCategoryClickHandler? = null

    /**
     * Returns the dialog so it can be chained before showing. The children are copied into an
     * ArrayList because putParcelableArrayList only takes that type.
     */
    fun putCategories(parent: ItemCategory, children: List<ItemCategory>) = apply {
        arguments = Bundle().apply {
            putParcelable(PARENT, parent)
            putParcelableArrayList(CHILDREN, ArrayList(children))
        }
    }

    fun setCategoryClickHandler(handler: OnCategoryClickHandler) {
        categoryClickHandler = handler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parent = requireArguments().getParcelable<ItemCategory>(PARENT)!!
        val children = requireArguments().getParcelableArrayList<ItemCategory>(CHILDREN)!!
        view.findViewById<TextView>(R.id.category_dialog_title).text = parent.name
        val list = view.findViewById<ViewGroup>(R.id.category_dialog_list)
        // Inflates one row without attaching it, adds it to the list and wires its click. The
        // click runs onPick with the handler as receiver, or skips it when no handler is set, and
        // always dismisses.
        fun row(name: String, onPick: OnCategoryClickHandler.() -> Unit) =
            (layoutInflater.inflate(R.layout.row_category_child, list, false) as TextView).also { row ->
                row.text = name
                row.setOnClickListener {
                    categoryClickHandler?.onPick()
                    dismiss()
                }
                list.addView(row)
            }
        // The "all" pick sends the parent id first, then the children's ids in order. A parent 4
        // with children 10 and 11 gives [4, 10, 11].
        row(getString(R.string.all_categories)) { onManyCategoryClicked(listOf(parent.id) + children.map { it.id }) }
        children.forEach { child -> row(child.name) { onCategoryClick(child.id) } }
    }

    /**
     * These are the argument keys shared by putCategories and onViewCreated.
     */
    private companion object {
        const val PARENT = "parent_category"
        const val CHILDREN = "child_categories"
    }
}
