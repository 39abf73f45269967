package pl.norririo.library.location_provider_library.location

import android.location.Location

/**
 * What is known of the user's location: nothing (location off or not permitted) or a fix.
 */
sealed class LocationState {
    object Disabled : LocationState()
    class Success(val location: Location) : LocationState()
}
