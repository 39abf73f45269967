package pl.norririo.framework.treespot_framework

import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.treespot_database.StandInServer
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer

/**
 * A fresh content database for a test, filled from the data-server stand-in.
 */
object TestContent {
    fun load() {
        StandInServer.baseUrl
        val configuration = DatabaseConfiguration(
            databaseVersion = 40, baseUrl = "http://tourism-data.example/", interferers = mutableListOf(PlannerInterferer)
        )
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(RuntimeEnvironment.getApplication(), listOf(configuration)))
        TreespotDatabaseManager.createDatabase()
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
