package pl.norririo.library.location_provider_library.extensions

import pl.norririo.library.location_provider_library.location.LocationState

/**
 * Two states are the same when both are Disabled or both are fixes at the same coordinates.
 */
fun LocationState.isTheSameLocation(other: LocationState): Boolean = when (this) {
    is LocationState.Disabled -> other is LocationState.Disabled
    is LocationState.Success -> other is LocationState.Success &&
            location.latitude == other.location.latitude && location.longitude == other.location.longitude
}
