package pl.norririo.framework.core_treespot_framework.list

import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

/**
 * The view holders of a list with one kind of row, made by [creator].
 */
class BaseViewHolderManager<T>(private val creator: (ViewGroup?) -> BaseViewHolder<T>) : ViewHolderManager<T>() {

    override fun getType(item: T, position: Int) = 0

    override fun createViewHolder(viewType: Int, parent: ViewGroup?) = creator(parent)
}
