/*
 * Holds the coroutine contexts used for IO, main-thread and default work, which only this object
 * can reassign.
 */
package pl.norririo.framework.core.viewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object DispatcherProvider {
    var IO: CoroutineContext = Dispatchers.IO
    private set
    var Main: CoroutineContext = Dispatchers.Main
    private set
    var Default: CoroutineContext = Dispatchers.Default
    private set
    /**
     * Points all three at the given scope's context, so code that reads them runs on the test
     * scope.
     */
    fun enableTesting(coroutineScope:CoroutineScope){
        IO = coroutineScope.coroutineContext
        Main = coroutineScope.coroutineContext
        Default = coroutineScope.coroutineContext
    }
}
