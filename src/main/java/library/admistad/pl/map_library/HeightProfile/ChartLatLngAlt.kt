package library.admistad.pl.map_library.HeightProfile

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * A point of a height profile: where it lies and how high. The chart's x axis is the distance
 * along the points, its y axis the altitude.
 */
class ChartLatLngAlt(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double
) : LatLngAlt
