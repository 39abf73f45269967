package pl.norririo.library.location_provider_library.location

/**
 * The last location state any observer reported, for code that needs a location without
 * waiting for the next one.
 */
object LastLocation {
    @Volatile
    var lastUserLocation: LocationState = LocationState.Disabled
}
