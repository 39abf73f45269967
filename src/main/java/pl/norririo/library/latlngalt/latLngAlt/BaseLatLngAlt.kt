package pl.norririo.library.latlngalt.latLngAlt

/**
 * A plain point value.
 */
data class BaseLatLngAlt(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double = 0.0
) : LatLngAlt
