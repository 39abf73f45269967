package pl.norririo.framework.core.base.postableFragment

import androidx.fragment.app.Fragment

/**
 * Holds work for [fragment] until one of its lifecycle points is reached: before that
 * ([methodExecuted] false) actions wait in [fragmentRunnables], afterwards they run at once.
 */
class FragmentTransmitter(val fragment: Fragment) {
    var methodExecuted = false
        private set
    val fragmentRunnables: MutableList<(Fragment) -> Unit> = mutableListOf()

    @Suppress("UNCHECKED_CAST")
    fun <F : Fragment> post(action: (F) -> Unit) {
        if (methodExecuted) action(fragment as F) else fragmentRunnables.add(action as (Fragment) -> Unit)
    }

    internal fun execute() {
        methodExecuted = true
        val runnables = fragmentRunnables.toList()
        fragmentRunnables.clear()
        runnables.forEach { it(fragment) }
    }

    /**
     * The view is gone, so later work waits for the next one.
     */
    internal fun reset() {
        methodExecuted = false
    }
}
