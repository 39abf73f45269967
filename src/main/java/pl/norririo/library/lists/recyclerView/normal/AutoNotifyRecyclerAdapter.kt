/*
 * Feeds a stream of item lists into a RecyclerView adapter, computing diffs on the computation
 * scheduler and applying them on the main thread. populateList folds each emitted list against the
 * previous one through autoNotify, using the overridable compareContent and payloadCreator, then
 * swaps objects and dispatches the diff result. Each emission's tag is stored in TAG first and
 * read when the result arrives to decide whether to scroll to the top.
 */
package pl.norririo.library.lists.recyclerView.normal

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.AutoUpdatableAdapter
import pl.norririo.library.lists.recyclerView.ScreenModelTag

/**
 * If objects appended to the passed list, adapter will automatically notify for changes
 */
open class AutoNotifyRecyclerAdapter<T : IdentifiableEntity>(
    viewHolderManager: ViewHolderManager<T>,
    disableClicks: Boolean = false
) : MultiViewRecyclerAdapter<T>(viewHolderManager, disableClicks), AutoUpdatableAdapter {

    /**
     * Keeps the active subscription so a new populateList call can dispose the previous one before
     * starting.
     */
    private var populateDisposable: Disposable? = null

    /**
     * Passed to autoNotify to judge whether two items have the same content; the default answers
     * true for every pair.
     */
    open val compareContent: (old: T, new: T) -> Boolean = { _, _ -> true }

    /**
     * Passed to autoNotify to build change payloads; the default gives null for every pair.
     */
    open val payloadCreator: (old: T, new: T) -> Any? = { _, _ -> null }

    override var objects: List<T> = mutableListOf()

    override fun getItemCount(): Int = objects.size

    override fun populateList(objectsStream: Flowable<Pair<List<T>, ScreenModelTag>>, list: RecyclerView): Disposable {
        // Initial scan accumulator: an empty previous list and no diff, so the first real list is
        // diffed against empty.
        val seed: Pair<List<T>, DiffUtil.DiffResult?> = emptyList<T>() to null

        // Disposing first stops an older stream from also replacing objects and dispatching diffs.
        populateDisposable?.dispose()

        // scan emits the seed first, which skip(1) drops, and each later element pairs the new
        // list with its diff against the previous list.
        return objectsStream
            .doOnNext { TAG = it.second }
            .concatMap { Flowable.just(it.first) }
            .scan(seed) { pair, listObjects -> listObjects to autoNotify(pair.first, listObjects, compareContent, payloadCreator) }
            .skip(1)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {},
                onNext = {
                    if (TAG == ScreenModelTag.SCROLL_TO_TOP) {
                        // Scrolling happens before objects is replaced and the diff is dispatched.
                        list.scrollToPosition(0)
                    }
                    objects = it.first
                    it.second?.dispatchUpdatesTo(this)
                    onListPopulateFinish?.invoke()
                }
            ).also { populateDisposable = it }
    }
}
