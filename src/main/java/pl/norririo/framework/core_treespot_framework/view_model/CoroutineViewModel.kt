/*
 * Base view model that is also a coroutine scope on the main dispatcher under one Job. onCleared
 * cancels every coroutine launched in that scope and clears the inherited Rx subscriptions.
 */
package pl.norririo.framework.core_treespot_framework.view_model

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pl.norririo.framework.core.viewModel.DispatcherProvider

abstract class CoroutineViewModel : RxViewModel(), CoroutineScope {

    private val job = Job()
    override val coroutineContext: CoroutineContext = job + DispatcherProvider.Main

    override fun onCleared() {
        job.cancel()
        compositeDisposable.clear()
        super.onCleared()
    }
}
