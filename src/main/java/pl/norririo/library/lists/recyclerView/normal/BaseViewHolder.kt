package pl.norririo.library.lists.recyclerView.normal

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder bound to one item of type T.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(position: Int, entity: T)

    fun bindViewHolder(position: Int, item: T) = bind(position, item)

    /**
     * A partial rebind with the payloads of a change; by default a full bind.
     */
    open fun bindWithPayload(position: Int, item: T, payloads: MutableList<Any>) = bind(position, item)

    /**
     * Null leaves the row not clickable.
     */
    fun setOnClick(listener: ((View) -> Unit)?) {
        itemView.setOnClickListener(listener?.let { View.OnClickListener(it) })
        itemView.isClickable = listener != null
    }
}
