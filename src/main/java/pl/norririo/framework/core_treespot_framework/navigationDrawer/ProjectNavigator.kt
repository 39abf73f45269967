/*
 * Contract for opening a destination by tag from a context, with an optional bundle, and for
 * setting up views on an activity's root view; implementations decide what each tag opens.
 */
package pl.norririo.framework.core_treespot_framework.navigationDrawer

import android.content.Context
import android.os.Bundle
import android.view.View
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity

interface ProjectNavigator {
    operator fun invoke(
        context: Context,
        tag: String,
        bundle: Bundle? = null
    )

    fun initTreespotViews(
        activity: AbstractBaseActivity,
        activityView: View, clear: Boolean
    )

}
