/*
 * Moves a map camera in response to points of interest, route segments, navigation point pairs,
 * single items, raw positions or coordinate lists. Each public moveTo call asks a subclass hook to
 * build a SafeCameraUpdate, stores it in lastCameraUpdate and hands it to move, which runs it on
 * the map. The hooks that return a Pair also choose whether to animate through its Boolean. If a
 * hook returns a null update, the camera stays put and the stored update is left unchanged.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core.extensions.releaseOnDestroy
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

abstract class MapPositionUpdater<P : AbstractSimpleItem>(
    protected val strategy: List<MapUpdateStrategy>,
    protected val mapView: ControlledMapView
) {
    /**
     * Taken from the application-wide creator when the updater is built; only subclasses can reach
     * it.
     */
    protected val creator: CameraUpdateCreator = BaseTreespotApplication.cameraUpdateCreator

    /**
     * Starts at the application default, which moveToLastUpdate treats as meaning that no move has
     * happened yet.
     */
    var lastCameraUpdate: SafeCameraUpdate = BaseTreespotApplication.defaultCameraUpdate

    /**
     * Read and cleared only by move.
     */
    protected var firstUpdateInvoke = true

    /**
     * The strategy argument defaults to the list given at construction, so callers can override it
     * for a single call.
     */
    fun moveToPois(items: List<P>, strategy: List<MapUpdateStrategy> = this.strategy) {
        println("pois strategy ${this.strategy.firstOrNull()?.name}")

        val update = createPoisUpdate(items, strategy)
        // The Pair's second value is passed to move as the animate flag.
        update.first?.let {
            lastCameraUpdate = it
            move(lastCameraUpdate, update.second)
        }
    }

    fun moveToSegments(segments: List<RouteSegment>, strategy: List<MapUpdateStrategy> = this.strategy) {

        val message = "MOVING TO SEGMENTS WITH STRATEGY ${strategy.firstOrNull()?.name}"
        println(message)
        val update = createSegmentsUpdate(segments, strategy)
        update.first?.let {
            lastCameraUpdate = it
            move(lastCameraUpdate, update.second)
        }
    }

    fun moveToNavigationPoints(points: Pair<LatLng, LatLng>, strategy: List<MapUpdateStrategy> = this.strategy) {
        val update = createNavigationPointsZoomUpdate(points, strategy)
        update.first?.let {
            lastCameraUpdate = it
            move(lastCameraUpdate, update.second)
        }
    }

    fun moveToItem(item: P, animate: Boolean) {
        createItemZoomUpdate(item)?.let {
            lastCameraUpdate = it
            move(lastCameraUpdate, animate)
        }
    }

    /**
     * A forcedZoom of -1 is passed through unchanged when the caller gives none; how it is read is
     * up to createPositionZoomUpdate.
     */
    fun moveToPosition(latLng: LatLng, animate: Boolean, forcedZoom: Float = -1f) {
        lastCameraUpdate = createPositionZoomUpdate(latLng, forcedZoom)
        move(lastCameraUpdate, animate)
    }

    fun moveToLatLngs(latLngs: List<LatLng>, margin: Int, animate: Boolean) {
        lastCameraUpdate = createLatLngsUpdate(latLngs, margin)
        move(lastCameraUpdate, animate)
    }

    fun moveToLastUpdate(animate: Boolean) {
        // Replays the stored update only after a real update has replaced the default; otherwise
        // nothing moves.
        if (lastCameraUpdate != BaseTreespotApplication.defaultCameraUpdate) {
            move(lastCameraUpdate, animate)
        }
    }

    /**
     * Each item the emitter sends is handled on the Android main thread and zooms to that item
     * with animation; the subscription is passed to releaseOnDestroy with lifecycleOwner.
     */
    fun attachItemToZoomEmitter(emitter: Observable<P>, lifecycleOwner: LifecycleOwner) {
        emitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                moveToItem(it, true)
            }.releaseOnDestroy(lifecycleOwner)
    }

    // The very first update is never animated
    protected open fun move(cameraUpdate: SafeCameraUpdate, animate: Boolean) {
        mapView.runOnMap {
            // The flag is cleared inside the map callback. If the first call asks for animation,
            // true && !true gives false and the camera jumps. Later calls animate as requested.
            it.safeUpdate(cameraUpdate, animate && !firstUpdateInvoke)
            firstUpdateInvoke = false
        }
    }

    protected abstract fun createPoisUpdate(items: List<P>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean>

    protected abstract fun createSegmentsUpdate(
        segments: List<RouteSegment>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean>

    protected abstract fun createNavigationPointsZoomUpdate(
        points: Pair<LatLng?, LatLng?>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean>

    protected abstract fun createItemZoomUpdate(item: P): SafeCameraUpdate?

    protected abstract fun createPositionZoomUpdate(
        position: LatLng,
        forcedZoom: Float
    ): SafeCameraUpdate

    protected abstract fun createLatLngsUpdate(latLngs: List<LatLng>, margin: Int): SafeCameraUpdate
}
