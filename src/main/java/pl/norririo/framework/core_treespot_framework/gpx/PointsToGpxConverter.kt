package pl.norririo.framework.core_treespot_framework.gpx

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * Writes points as a GPX 1.1 document with one track of one segment, in the shape GpxLoader reads.
 */
object PointsToGpxConverter {

    fun create(points: List<LatLngAlt>, name: String): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        append("<gpx version=\"1.1\" creator=\"PointsToGpxConverter\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
        append("<trk><name>").append(escape(name)).append("</name><trkseg>\n")
        points.forEach {
            append("<trkpt lat=\"${it.latitude}\" lon=\"${it.longitude}\"><ele>${it.altitude}</ele></trkpt>\n")
        }
        append("</trkseg></trk>\n</gpx>\n")
    }

    private fun escape(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
