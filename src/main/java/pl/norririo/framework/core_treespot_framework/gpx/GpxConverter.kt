/*
 * Reads a trip's track segments from its GPX file and builds GPX text from a list of LatLngAlt
 * points, optionally writing that text to the public Downloads folder. Loading goes through
 * GpxLoader and building goes through PointsToGpxConverter. The save method reuses the build step
 * before writing.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.UUID
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxHelper
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

object GpxConverter {

    fun loadSegmentsFromGpx(context: Context, tripId: Int): List<RouteSegment> {
        // Stays empty when no file exists at the trip's path; exceptions from the parser are not
        // caught here.
        var segments: List<RouteSegment> = listOf()
        val path = GpxHelper.getGpxPath(context, tripId)
        val gpxFile = File(path)
        if (gpxFile.exists()) {
            segments = GpxLoader().parseSegments(gpxFile, tripId)
        }
        return segments
    }

    fun createGpxFromPoints(points: List<LatLngAlt>, name: String = UUID.randomUUID().toString()): String {
        return PointsToGpxConverter.create(points, name)
    }

    fun createGpxFromPointsAndSave(points: List<LatLngAlt>, name: String = UUID.randomUUID().toString()): File {
        val gpx = createGpxFromPoints(points, name)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val directory = File(downloads.absolutePath + GpxHelper.GPX_DIRECTORY)
        directory.mkdirs()
        val file = File(directory.absolutePath + "/" + name + ".gpx")
        // FileOutputStream truncates an existing file of the same name, and use closes the writer
        // and with it this stream.
        val fileOutputStream = FileOutputStream(file)
        OutputStreamWriter(fileOutputStream).use {
            it.write(gpx)
        }
        return file
    }
}
