package pl.norririo.library.lists.recyclerView.normal

import android.view.ViewGroup

/**
 * Tells an adapter the view type of each item and makes the view holder of each type.
 */
abstract class ViewHolderManager<T> {

    abstract fun getType(item: T, position: Int): Int

    abstract fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<T>

    fun create(viewType: Int, parent: ViewGroup): BaseViewHolder<T> = createViewHolder(viewType, parent)
}
