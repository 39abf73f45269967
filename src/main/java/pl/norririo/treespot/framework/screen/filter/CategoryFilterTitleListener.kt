/*
 * Callback through which the category filter dialog reports its current title.
 */
package pl.norririo.treespot.framework.screen.filter

interface CategoryFilterTitleListener{
    fun onNewCategoryTitle(title: String)
}
