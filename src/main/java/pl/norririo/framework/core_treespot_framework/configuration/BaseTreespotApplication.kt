/*
 * Base Application that, on process start, fills the companion object's lateinit globals from
 * values that subclasses supply through abstract and open members, so that other code can reach
 * them statically. onCreate sets the order: the Rx main scheduler first, then application, logger,
 * settings and router, then the image manager, camera ingredients and database managers, and
 * finally a background job that creates databases and then sets up push. Reading any lateinit
 * global before onCreate has assigned it throws UninitializedPropertyAccessException.
 */
package pl.norririo.framework.core_treespot_framework.configuration

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.compatColor
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.DatabaseInitializator
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_treespot_framework.imageManager.ImageManager
import pl.norririo.framework.core_treespot_framework.logger.TreespotLogger
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_treespot_framework.qr_codes.EmptyQrListener
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.core_treespot_framework.util.ApplicationCache
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import rx_fcm.client.PushSettings

abstract class BaseTreespotApplication : Application() {
    /**
     * Built on first access, which onCreate triggers when it copies the logger into the companion;
     * subclasses change it by overriding createTreespotLogger.
     */
    open val treespotLogger: TreespotLogger by lazy {
        createTreespotLogger()
    }

    open val qrListener: QrListener = EmptyQrListener()

    companion object {

        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var application: Application

        @JvmStatic
        lateinit var logger: TreespotLogger

        @JvmStatic
        lateinit var settings: AbstractApplicationSettings

        @JvmStatic
        lateinit var manager: AbstractDatabaseManager

        @JvmStatic
        lateinit var controlledRouter: ControlledRouter

        @JvmStatic
        lateinit var imageManager: ImageManager

        lateinit var projectNavigator: ProjectNavigator

        // Holds the base camera position and zoom; it stays unset until onCreate copies
        // appSettings.baseCameraUpdateIngredients into it.
        lateinit var latLngToZoom: Pair<LatLng, Float>

        private var storedLastUserLocation: LocationState = LocationState.Disabled

        // Reads always come from LastLocation; the stored value is only written
        @JvmStatic
        var lastUserLocation: LocationState
            get() = LastLocation.lastUserLocation
            set(value) {
                storedLastUserLocation = value
            }

        @JvmStatic
        val defaultCameraUpdate: SafeCameraUpdate by lazy {
            createDefaultCameraUpdate()
        }

        @JvmStatic
        val cameraUpdateCreator: CameraUpdateCreator by lazy {
            createCameraUpdateCreator()
        }

        // Covers database creation followed by push setup; callers can join it to wait for both.
        // Only this class can assign it.
        @JvmStatic
        var appRecreationJob: Job? = null
            private set

        private fun initializeDatabaseManager() {
            // Relies on application and settings having been assigned, which onCreate does before
            // it calls initializeDatabaseMangers.
            manager = settings.databaseSettings.databaseManager.initialize(DatabaseManagerInitializator(
                application,
                settings.databaseSettings.databaseConfigurations))
        }

        // Only ConnectionResult.SUCCESS counts as available; every other status code gives false.
        fun isGoogleApiAvailable(): Boolean =
            (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS)

        fun getString(@StringRes id: Int): String = application.getString(id)
        fun getColor(@ColorRes id: Int): Int = application.compatColor(id)

        /**
         * The camera every map starts at: the application's base position and zoom.
         */
        private fun createDefaultCameraUpdate(): SafeCameraUpdate =
            cameraUpdateCreator.getCameraUpdate(latLngToZoom.second, latLngToZoom.first)

        private fun createCameraUpdateCreator() = CameraUpdateCreator()
    }

    override fun onCreate() {
        super.onCreate()

        // Installed before anything else asks for the main-thread scheduler; passing true makes
        // that scheduler post asynchronous messages on the main looper.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler {
            AndroidSchedulers.from(Looper.getMainLooper(), true)
        }

        application = this
        logger = treespotLogger
        settings = appSettings
        controlledRouter = currentControlledRouter

        prepareApplication()
        // Router listeners and the maps SDK are started only when the router type is on.
        if (settings.databaseSettings.routerSettings.routerType.isOn) {
            controlledRouter.initListeners()
            MapsInitializer.initialize(this)
        }

        // An errorDrawable of -1 falls back to the placeholder. For example, with placeholder 5
        // and errorDrawable -1, the manager gets (5, 5).
        imageManager =
                prepareImageManager(appSettings.placeHolderDrawable,
                        if (appSettings.errorDrawable != -1)
                            appSettings.errorDrawable
                        else
                            appSettings.placeHolderDrawable
                    )

        latLngToZoom = appSettings.baseCameraUpdateIngredients

        ApplicationCache()
            .clear()

        // Database-level setup runs before the managers are initialized from the same
        // databaseSettings.
        DatabaseApplication.initialize(DatabaseInitializator(application,
            settings.databaseSettings))
        initializeDatabaseMangers()


        // createDatabases runs on the IO dispatcher, and initializePush runs only after it
        // returns, on GlobalScope's default dispatcher; onCreate does not wait for either.
        appRecreationJob = GlobalScope.launch {
            withContext(Dispatchers.IO) {
                createDatabases()
            }

            initializePush(settings.pushSettings)
        }
        projectNavigator = treespotNavigator
    }

    open fun createTreespotLogger() = TreespotLogger()

    /**
     * A hook for subclasses that need more managers; the default builds only the companion's
     * manager.
     */
    open fun initializeDatabaseMangers() {
        initializeDatabaseManager()
    }

    abstract fun getCoreInflaterProvider(context: Context): CoreInflater

    open fun prepareApplication() {}

    /**
     * Called inside appRecreationJob on the IO dispatcher, and needs the manager that
     * initializeDatabaseMangers set up.
     */
    open suspend fun createDatabases() {
        manager.createDatabase()
    }

    /**
     * Every variant logs, but only WithSimplePush also registers its data receiver with this
     * application and its notification creator.
     */
    open suspend fun initializePush(pushSettings: PushSettings) {
        when (pushSettings) {
            is PushSettings.NoPush -> {
                logger.noPushLog()
            }

            is PushSettings.WithPush -> {
                logger.withPushLog()
            }

            is PushSettings.WithSimplePush -> {
                logger.simplePushLog()
                pushSettings.dataReceiver.register(
                    this,
                    pushSettings.notificationCreator
                )
            }
        }
    }

    private fun prepareImageManager(placeHolderDrawable: Int, errorDrawable: Int): ImageManager =
        ImageManager(placeHolderDrawable, errorDrawable)

    abstract val currentControlledRouter: ControlledRouter

    protected abstract val appSettings: AbstractApplicationSettings
    abstract val treespotNavigator: ProjectNavigator
}
