package pl.norririo.library.latlngalt.latLngAlt

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A point on the Earth with its altitude, and the geometry of routes between such points.
 * Distances are in metres along the surface; altitude does not count in them.
 */
interface LatLngAlt {
    val latitude: Double
    val longitude: Double
    val altitude: Double

    /**
     * Great-circle (haversine) distance.
     */
    fun distanceToPoint(other: LatLngAlt): Double {
        val dLat = Math.toRadians(other.latitude - latitude)
        val dLon = Math.toRadians(other.longitude - longitude)
        val a = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(latitude)) * cos(Math.toRadians(other.latitude)) * sin(dLon / 2).pow(2)
        return 2 * EARTH_RADIUS * asin(sqrt(a.coerceAtMost(1.0)))
    }

    /**
     * The nearest of [points], null when there are none.
     */
    fun closestPointTo(points: List<LatLngAlt>): ClosestPoint? =
        points.minByOrNull { distanceToPoint(it) }?.let { ClosestPoint(it) }

    /**
     * The point of segment [a]-[b] nearest to this one: its end when this point lies beyond it.
     * Worked out on a local flat projection, which is exact enough for route segments.
     */
    fun closestPointBetween(a: LatLngAlt, b: LatLngAlt): LatLngAlt {
        val scale = cos(Math.toRadians(latitude))
        val abX = (b.longitude - a.longitude) * scale
        val abY = b.latitude - a.latitude
        val lengthSquared = abX * abX + abY * abY
        val t = if (lengthSquared == 0.0) 0.0
        else (((longitude - a.longitude) * scale * abX + (latitude - a.latitude) * abY) / lengthSquared).coerceIn(0.0, 1.0)
        return BaseLatLngAlt(
            a.latitude + t * (b.latitude - a.latitude),
            a.longitude + t * (b.longitude - a.longitude),
            a.altitude + t * (b.altitude - a.altitude)
        )
    }

    fun distanceToPointBetween(a: LatLngAlt, b: LatLngAlt): Double = distanceToPoint(closestPointBetween(a, b))

    /**
     * The result of closestPointTo.
     */
    class ClosestPoint(val point: LatLngAlt)

    companion object {
        private const val EARTH_RADIUS = 6_371_000.0
    }
}
