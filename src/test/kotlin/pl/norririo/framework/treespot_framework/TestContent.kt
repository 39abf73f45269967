package pl.norririo.framework.treespot_framework

import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

/**
 * A fresh content database for a test: the one App created at its start, filled from the data-server stand-in.
 */
object TestContent {
    fun load() {
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
        TreespotDatabaseManager.updateFromApi({}, createDefaultRetrofit(TreespotDatabaseManager.baseUrl))
    }

    /**
     * Runs the main looper until [done], for results that background work posts there.
     */
    fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("not done in time")
    }
}
