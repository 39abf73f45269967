/*
 * Runs the app's startup sequence: initStartTasks packs named tasks into one Bundle, hands it to
 * BackgroundTaskService, waits, and records that the first run happened; onFinished then opens
 * IntroActivity with the default animation.
 */
package pl.norririo.treespot.gmina_raczki.splash

import android.content.Intent
import android.os.Bundle
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.treespot_framework.backgroundTasks.PageImageDownloadTask
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.splash.AbstractSplashActivity
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework_core.ApplicationPreferences
import pl.norririo.treespot.gmina_raczki.R
import pl.norririo.treespot.gmina_raczki.service.BackgroundTaskService

class SplashActivity: AbstractSplashActivity() {
    override fun getLayoutId() = R.layout.activity_splash

    override suspend fun initStartTasks() {
        // The chained putTask calls build a single Bundle, and the last entry is added without a
        // number argument.
        val startTaskArgs = Bundle()
            .putTask("createBaseRouterTask", 100)
            .putTask("loadGpxFiles", 80)
            .putTask("downloadGpxTask", 70)
            .putTask("updateDatabaseTask", 60)
            .putTask(PageImageDownloadTask.KEY)

        BackgroundTaskService.start(this, startTaskArgs)

        delayFor(WAITMILLISECONDS)

        // After this block wasFirstTimeRun is true either way; the check only skips the write when
        // it is already set.
        if (!ApplicationPreferences().wasFirstTimeRun) {
            ApplicationPreferences().wasFirstTimeRun = true
        }
    }

    override fun onFinished(extras: Bundle?) {
        startWithDefaultAnimation(Intent(this, IntroActivity::class.java))
    }

    val WAITMILLISECONDS = 5000
}
