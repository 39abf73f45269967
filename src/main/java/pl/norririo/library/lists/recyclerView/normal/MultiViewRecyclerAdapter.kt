package pl.norririo.library.lists.recyclerView.normal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.ScreenModelTag

/**
 * A RecyclerView adapter over [objects], with the view types and holders of a
 * [ViewHolderManager] and a click callback on rows (unless [disableClicks]).
 */
open class MultiViewRecyclerAdapter<T : IdentifiableEntity>(
    private val viewHolderManager: ViewHolderManager<T>,
    private val disableClicks: Boolean = false
) : RecyclerView.Adapter<BaseViewHolder<T>>() {

    open var objects: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The tag of the list shown last.
     */
    var TAG: ScreenModelTag = ScreenModelTag.NONE

    var onListPopulateFinish: (() -> Unit)? = null

    /**
     * Set either as a property or through [setOnViewClicked].
     */
    var onViewClicked: ((viewType: Int, position: Int, item: T) -> Unit)? = null
        @JvmName("assignOnViewClicked") set

    fun setOnViewClicked(listener: (viewType: Int, position: Int, item: T) -> Unit) {
        onViewClicked = listener
    }

    /**
     * Shows each list of the stream on the main thread; SCROLL_TO_TOP scrolls [list] to its start.
     */
    open fun populateList(objectsStream: Flowable<Pair<List<T>, ScreenModelTag>>, list: RecyclerView): Disposable =
        objectsStream.observeOn(AndroidSchedulers.mainThread()).subscribe { (items, tag) ->
            TAG = tag
            objects = items
            if (tag == ScreenModelTag.SCROLL_TO_TOP) list.scrollToPosition(0)
            onListPopulateFinish?.invoke()
        }

    override fun getItemCount() = objects.size

    override fun getItemViewType(position: Int) = viewHolderManager.getType(objects[position], position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        viewHolderManager.create(viewType, parent).apply {
            setOnClick(if (disableClicks) null else { _ ->
                // A holder being removed has no position; its clicks are ignored.
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                    ?.let { onViewClicked?.invoke(viewType, it, objects[it]) }
            })
        }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) = holder.bindViewHolder(position, objects[position])

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) onBindViewHolder(holder, position)
        else holder.bindWithPayload(position, objects[position], payloads)
    }
}
