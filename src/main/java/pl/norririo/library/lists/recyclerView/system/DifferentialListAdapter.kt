/*
 * Adapts ListAdapter's background diffing to view holders built by a ViewHolderManager. Lists
 * enter through submitList. onCreateViewHolder wires a click handler that reports view type,
 * position and item through onViewClicked. Binding goes through a payload path or a full bind, and
 * the manager supplies each item's view type.
 */
package pl.norririo.library.lists.recyclerView.system

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

open class DifferentialListAdapter<T : IdentifiableEntity>(
    private val viewHolderManager: ViewHolderManager<T>,
    diffCallback: DiffUtil.ItemCallback<T> = DefaultItemCallback(),
    val disableClicks: Boolean = false
) : ListAdapter<T, BaseViewHolder<T>>(diffCallback) {

    open var onViewClicked: ((viewType: Int, adapterPosition: Int, viewModel: T) -> Unit)? = null

    /**
     * An empty list is submitted as null, which ListAdapter treats as clearing its contents.
     */
    override fun submitList(list: MutableList<T>?) {
        super.submitList(
            if (list?.isEmpty() == true) null else list
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bindViewHolder(position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        viewHolderManager.create(viewType, parent).apply {
            // With clicks disabled the holder gets a null handler, so onViewClicked is never
            // invoked.
            if (disableClicks) {
                setOnClick(null)
            } else {
                setOnClick {
                    // Position is read at click time because a holder is rebound to other
                    // positions, and NO_POSITION clicks are ignored.
                    when (val clickedPosition = adapterPosition) {
                        RecyclerView.NO_POSITION -> Unit
                        else -> onViewClicked?.invoke(viewType, clickedPosition, getItem(clickedPosition))
                    }
                }
            }
        }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        // Non-empty payloads mean a partial update, so the holder binds only the changes;
        // otherwise it falls back to a full bind.
        if (payloads.isNotEmpty()) {
            holder.bindWithPayload(position, getItem(position), payloads)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        println("Getting for position $position")
        // View type depends on both the item and its position, as decided by the manager.
        return viewHolderManager.getType(getItem(position), position)
    }

}
