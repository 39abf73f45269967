/*
 * Unpacks the bundled GPX assets only once, using the gpxLoaded flag in GpxPreferences to record
 * that the work is done.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.gpx.GpxPreferences
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxHelper

class LoadGpxTask : BackgroundTask("loadGpxFiles", true, false, false, false){
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val preferences = GpxPreferences()
        if (preferences.gpxLoaded){
            return
        }
        GpxHelper.unzipGpxAssets(BaseTreespotApplication.application, "")
        // The flag is set only after unzipping returns, so a run that throws leaves it false and
        // the next run tries again.
        preferences.gpxLoaded = true
    }
}
