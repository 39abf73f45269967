package pl.norririo.framework.treespot_framework

import android.Manifest
import android.app.Service
import android.location.Location
import android.location.LocationManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
     * Android's part after [load]'s update: starts the service that its notice asked for (the trips'
     * GPX download, then the router), until the router holds the trips.
     */
    fun buildRoutes() {
        startRequestedServices()
        idleUntil { routedTrips().isNotEmpty() }
    }

    /**
     * Creates and starts each service the app asked to start, once: in a test run the App of every
     * earlier test still hears an update's notice.
     */
    fun startRequestedServices() {
        val started = shadowOf(RuntimeEnvironment.getApplication())
        generateSequence { started.nextStartedService }.distinctBy { it.component }.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(it.component!!.className) as Class<Service>, it).create().startCommand(0, 1)
        }
    }

    /**
     * The trips whose routes the app's router holds.
     */
    fun routedTrips(): Set<Int> {
        var ids = emptySet<Int>()
        if (BaseTreespotApplication.controlledRouter.isAlive()) BaseTreespotApplication.controlledRouter.post { router -> ids = router.allSegments.map { it.id }.toSet() }
        return ids
    }

    /**
     * The user at [latitude], [longitude], as the network provider gives it, with the location permission.
     */
    fun placeUser(latitude: Double, longitude: Double) {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(application.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
            setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).also { it.latitude = latitude; it.longitude = longitude })
        }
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
