/*
 * Turns LocationManager callbacks into an Observable of LocationState. Each subscription picks one
 * provider from the request's priority and the granted permission, and emits Disabled when no
 * provider fits or the chosen one is off. It then emits the last known fix, if there is one,
 * followed by live fixes and disable events until it is disposed. Each emitted state is also
 * written to LastLocation.
 */
package pl.norririo.library.location_provider_library.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable

/**
 * Streams the device location from Android's LocationManager: the GPS provider first for high
 * accuracy, the network provider first otherwise. Each state is also kept in LastLocation.
 * A location permission must already be granted.
 */
class LocationObserver(private val context: Context) {

    @SuppressLint("MissingPermission")
    fun observe(request: LocationRequest): Observable<LocationState> = Observable.create<LocationState> { emitter ->
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With only the approximate location allowed, GPS may not be asked.
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        // High accuracy tries GPS and then network; any other priority tries network and then GPS.
        // Without fine permission GPS is skipped, so a high-accuracy request falls back to the
        // network provider.
        val provider = (if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) providers else providers.reversed())
            .firstOrNull { it in manager.allProviders && (fine || it != LocationManager.GPS_PROVIDER) }
        if (provider == null) {
            emitter.onNext(LocationState.Disabled)
            return@create
        }
        // The listener is still registered below, so Success states may follow this Disabled.
        if (!manager.isProviderEnabled(provider)) emitter.onNext(LocationState.Disabled)
        manager.getLastKnownLocation(provider)?.let { emitter.onNext(LocationState.Success(it)) }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) = emitter.onNext(LocationState.Success(location))
            override fun onProviderDisabled(provider: String) = emitter.onNext(LocationState.Disabled)
            override fun onProviderEnabled(provider: String) {}
            @Deprecated("Not called from API 29 on")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        }
        // With a minimum distance of 0, only request.interval (in ms) spaces the updates;
        // callbacks run on the main looper.
        manager.requestLocationUpdates(provider, request.interval, 0f, listener, Looper.getMainLooper())
        // Disposing the subscription removes the listener and ends the updates.
        emitter.setCancellable { manager.removeUpdates(listener) }
    }.doOnNext { LastLocation.lastUserLocation = it }
}
