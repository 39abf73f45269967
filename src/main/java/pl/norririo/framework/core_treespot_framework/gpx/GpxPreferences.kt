package pl.norririo.framework.core_treespot_framework.gpx

import pl.norririo.framework.core_database.preferences.Preferences
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * Remembers across starts that the GPX tracks bundled with the app were unpacked.
 */
class GpxPreferences : Preferences("gpx_preferences", BaseTreespotApplication.application) {
    var gpxLoaded: Boolean by BoolPref("gpx_loaded", false)
}
