package pl.norririo.framework.core_treespot_framework.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlin.math.roundToInt
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

val Location.position: LatLng
    get() = LatLng(latitude, longitude)

fun Location.toLatLngAlt(): LatLngAlt = BaseLatLngAlt(latitude, longitude, altitude)

fun LatLngAlt.toLatLng() = LatLng(latitude, longitude)

/**
 * A distance in metres as shown to the user: whole metres below a kilometre ("850 m"), kilometres
 * with one decimal above ("1,2 km").
 */
fun Double.toDistanceStringFormat(): String =
    if (this < 1000) "${roundToInt()} m" else String.format(Locale("pl"), "%.1f km", this / 1000)
