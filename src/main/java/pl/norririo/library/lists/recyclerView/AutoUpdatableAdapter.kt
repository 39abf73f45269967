package pl.norririo.library.lists.recyclerView

import androidx.recyclerview.widget.DiffUtil
import pl.norririo.library.baseEntity.IdentifiableEntity

/**
 * An adapter that updates itself by the difference between its old and new list.
 */
interface AutoUpdatableAdapter {

    /**
     * Items are the same when their ids are; [compareContent] tells whether one changed, and
     * [payloadCreator] gives the payload of a change.
     */
    fun <T : IdentifiableEntity> autoNotify(
        old: List<T>,
        new: List<T>,
        compareContent: (T, T) -> Boolean,
        payloadCreator: (T, T) -> Any?
    ): DiffUtil.DiffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize() = old.size
        override fun getNewListSize() = new.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition].id == new[newItemPosition].id
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = compareContent(old[oldItemPosition], new[newItemPosition])
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) = payloadCreator(old[oldItemPosition], new[newItemPosition])
    })
}
