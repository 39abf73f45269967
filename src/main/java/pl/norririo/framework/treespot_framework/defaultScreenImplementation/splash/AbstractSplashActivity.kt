/*
 * Shows the splash layout, then, on a background coroutine, waits for any app recreation job,
 * attaches a map view, prepares kill detection and language, and runs the subclass start tasks. If
 * routing is on, it also waits until the map is ready. Only then does it pass the launch intent's
 * extras to onFinished on the main thread. The activity is its own coroutine scope, bound to a job
 * that onDestroy cancels. Subclasses supply the layout and onFinished, can add work in
 * initStartTasks, and can call delayFor to hold the splash for a minimum time.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.splash

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.OnMapReadyCallback
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.R

abstract class AbstractSplashActivity : AppCompatActivity(), CoroutineScope {
    private val splashJob = Job()
    /**
     * Coroutines launched here default to the main thread and are all cancelled together through
     * splashJob.
     */
    override val coroutineContext: CoroutineContext = splashJob + Dispatchers.Main
    private var startTime: Long = 0L

    protected val manager: TreespotDatabaseManager = TreespotDatabaseManager
    abstract fun getLayoutId(): Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recorded before the layout is set, so delayFor counts from the moment the screen was
        // created.
        startTime = System.currentTimeMillis()
        setContentView(getLayoutId())
        launch(Dispatchers.IO) {
            // With no recreation job this goes straight on; otherwise nothing touches the views
            // until that job ends.
            BaseTreespotApplication.appRecreationJob?.join()
            withContext(Dispatchers.Main) {
                // Attach a hidden map view to the layout so the map gets initialized during the splash.
                val view = findViewById<View>(android.R.id.content) as? ViewGroup
                layoutInflater.inflate(R.layout.dummy_map_layout, view?.getChildAt(0) as ViewGroup)
                val mapView: ControlledMapView = findViewById(R.id.map_view)
                mapView.onCreate(savedInstanceState)
            }
            KillDetector.prepare()
            LanguageManager(this@AbstractSplashActivity)
            loadComponents()
            withContext(Dispatchers.Main) {
                onFinished(intent.extras)
            }
        }
    }


    override fun onDestroy() {
        // A screen left while loading stops its loading, so it finishes nothing.
        splashJob.cancel()
        super.onDestroy()
    }

    /**
     * Runs on the IO dispatcher before any wait for the map; the default does nothing.
     */
    open suspend fun initStartTasks() {}

    private suspend fun loadComponents() {
        initStartTasks()
        withContext(Dispatchers.Main) {
            loadMapView()
        }
    }

    private suspend fun loadMapView() {
        if (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType.isOn) {
            // Suspends until the map callback fires, so onFinished is not reached before the map
            // is ready.
            suspendCoroutine<Unit> { continuation ->
                val mapView: ControlledMapView = findViewById(R.id.map_view)
                mapView.getMapAsync(OnMapReadyCallback {
                    continuation.resume(Unit)
                })
            }
        }
    }

    abstract fun onFinished(extras: Bundle?)

    fun delayFor(millisecond: Int) {
        val spaceTime: Long = System.currentTimeMillis() - startTime
        // For example, delayFor(2000) called 500 ms after onCreate sleeps 1500 ms; after 2500 ms
        // it does not sleep at all.
        val shouldDelay: Long = millisecond - spaceTime
        if (shouldDelay > 0) {
            try {
                Thread.sleep(shouldDelay)
            } catch (e: InterruptedException) {
                // Just ignore this interruption.
            }
        }
    }
}
