package pl.norririo.framework.treespot_framework.planner

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar
import pl.norririo.framework.treespot_framework.R

/**
 * Confirms at the bottom of the activity [context] that an item went into or out of the planner.
 */
class PlannerSnackbar(private val context: Context) {

    fun showRemoved() = make(R.string.planner_removed).show()

    /**
     * With a "show" action that runs [action], such as opening the planner.
     */
    fun showAdded(action: () -> Unit) = make(R.string.planner_added).setAction(R.string.planner_show) { action() }.show()

    private fun make(text: Int) =
        Snackbar.make((context as Activity).findViewById<View>(android.R.id.content), text, Snackbar.LENGTH_LONG)
}
