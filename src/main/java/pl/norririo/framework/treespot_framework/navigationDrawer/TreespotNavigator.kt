/*
 * Binds click actions to two groups of views, the intro-screen entries and the drawer entries,
 * with one overridable action per destination. A subclass supplies introActivity, overrides the
 * action properties it needs and may add setup in initCustomViews. initTreespotViews runs that
 * hook first, then looks up both id groups and sets listeners. Intro entries run their action
 * directly. Drawer entries first call clearStackStartIntro and then run the same action.
 */
package pl.norririo.framework.treespot_framework.navigationDrawer

import android.content.Intent
import android.view.View
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.treespot_framework.R

abstract class TreespotNavigator constructor(private val introActivity: Class<*>) :
    ProjectNavigator {
    /**
     * Each default is a no-op, so a view whose action is not overridden stays clickable but does
     * nothing. The property values are read once, when initTreespotViews builds its lists.
     */
    open val onAboutClick: (AbstractBaseActivity) -> Unit = {}
    open val onEventClick: (AbstractBaseActivity) -> Unit = {}
    open val onTripClick: (AbstractBaseActivity) -> Unit = {}
    open val onPlaceClick: (AbstractBaseActivity) -> Unit = {}
    open val onSettingsClick: (AbstractBaseActivity) -> Unit = {}
    open val onMapClick: (AbstractBaseActivity) -> Unit = {}
    open val onPlannerClick: (AbstractBaseActivity) -> Unit = {}


    override fun initTreespotViews(activity: AbstractBaseActivity, activityView: View, clear: Boolean) {
        initCustomViews(activity, activityView, clear)

        // findViewById returns null for an id absent from activityView, so that pair is skipped
        // below by the safe call.
        val introNavigation = arrayListOf<Pair<View?, (AbstractBaseActivity) -> Unit>>()

        val mainNavigation = arrayListOf<Pair<View?, (AbstractBaseActivity) -> Unit>>()
        mainNavigation.add(Pair(activityView.findViewById(R.id.drawer_about), onAboutClick))
        mainNavigation.add(Pair(activityView.findViewById(R.id.drawer_events), onEventClick))
        mainNavigation.add(Pair(activityView.findViewById(R.id.drawer_map), onMapClick))
        mainNavigation.add(Pair(activityView.findViewById(R.id.drawer_places), onPlaceClick))
        mainNavigation.add(Pair(activityView.findViewById(R.id.drawer_planner), onPlannerClick))
        mainNavigation.add(Pair(activityView.findViewById(R.id.drawer_trips), onTripClick))
        mainNavigation.add(Pair(activityView.findViewById(R.id.drawer_settings), onSettingsClick))

        introNavigation.add(Pair(activityView.findViewById(R.id.intro_about), onAboutClick))
        introNavigation.add(Pair(activityView.findViewById(R.id.intro_events), onEventClick))
        introNavigation.add(Pair(activityView.findViewById(R.id.intro_map), onMapClick))
        introNavigation.add(Pair(activityView.findViewById(R.id.intro_places), onPlaceClick))
        introNavigation.add(Pair(activityView.findViewById(R.id.intro_planner), onPlannerClick))
        introNavigation.add(Pair(activityView.findViewById(R.id.intro_trips), onTripClick))
        introNavigation.add(Pair(activityView.findViewById(R.id.intro_settings), onSettingsClick))

        // This path leaves the back stack as it is.
        introNavigation.asSequence().forEach { pair ->
            pair.first?.setOnClickListener {
                pair.second(activity)
            }
        }

        // Drawer entries restart from the intro screen before navigating
        mainNavigation.asSequence().forEach {
            // Order matters: the stack is cleared and the intro started before the action runs,
            // and the action still receives the now-finishing activity.
            it.first?.setOnClickListener { view ->
                clearStackStartIntro(activity)
                it.second(activity)
            }
        }
    }

    /**
     * The clear flag is passed through to this hook only; initTreespotViews itself does not read
     * it.
     */
    open fun initCustomViews(activity: AbstractBaseActivity, activityView: View, clear: Boolean) {

    }

    /**
     * finishAffinity finishes this activity and the ones below it with the same affinity in the
     * task, so introActivity becomes the new base.
     */
    protected open fun clearStackStartIntro(activity: AbstractBaseActivity) {
        activity.finishAffinity()
        activity.startActivity(Intent(activity, introActivity))
    }
}
