package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap

/**
 * A camera move with a fallback: fitting bounds needs a laid-out map, so before layout the map
 * moves to the [fallback] (the bounds' centre) instead of failing.
 */
class SafeCameraUpdate(val update: CameraUpdate, val fallback: CameraUpdate = update)

fun GoogleMap.safeUpdate(update: SafeCameraUpdate, animate: Boolean) {
    val move: (CameraUpdate) -> Unit = if (animate) ::animateCamera else ::moveCamera
    try {
        move(update.update)
    } catch (notLaidOut: IllegalStateException) {
        move(update.fallback)
    }
}
