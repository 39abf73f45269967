package pl.norririo.treespot.framework_core

import pl.norririo.framework.core_database.preferences.Preferences
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * The app's own flags, kept across starts: whether it has run before and whether the planner's
 * tip has been seen.
 */
class ApplicationPreferences : Preferences("application_preferences", BaseTreespotApplication.application) {
    var wasFirstTimeRun by BoolPref("was_first_time_run", false)
    var wasTutorialSeen by BoolPref("was_tutorial_seen", false)
}
