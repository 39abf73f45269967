/*
 * Ties an Rx subscription to a lifecycle. The registered observer ignores every event except
 * destroy, then unregisters itself and disposes the subscription.
 */
package pl.norririo.framework.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/**
 * Disposes this subscription when [owner] is destroyed.
 */
fun Disposable.releaseOnDestroy(owner: LifecycleOwner) = owner.lifecycle.addObserver(object : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Unregistering first leaves no observer on the finished lifecycle that still holds
            // this subscription.
            source.lifecycle.removeObserver(this)
            dispose()
        }
    }
})
