package pl.norririo.treespot.extensions_rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Subscribes with [onNext]; an error is thrown instead of being handled.
 */
fun <T : Any> Observable<T>.subscribeOrThrow(onNext: (T) -> Unit): Disposable = subscribeBy(onError = { throw it }, onNext = onNext)

fun <T> Observable<T>.onMainThread(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
