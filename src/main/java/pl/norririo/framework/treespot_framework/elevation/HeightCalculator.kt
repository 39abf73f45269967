/*
 * Computes ground elevation from SRTM-style .hgt tiles, each holding 1201 by 1201 big-endian
 * 16-bit samples at 3 arc-second spacing, and offers small geometry helpers. A coordinate is
 * mapped to its tile name. The whole tile is read from pathToFiles into a cache keyed by that name
 * and shared by all callers. readElevation then interpolates bilinearly between the four samples
 * around the point. pathToFiles must be set before the first load, and readElevation only sees
 * tiles that initFor or getElevationFromHgt have already cached.
 */
package pl.norririo.framework.treespot_framework.elevation

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import java.nio.channels.FileChannel
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

object HeightCalculator {

    val HGT_EXT = ".hgt"
    val HGT_RES = 3

    val HGT_VOID = -32768 // No-Data-Value for HGT-Files

    val UNKNOWN = -1000.0
    // The length of a row in the hgt file
    val HGT_ROW_LENGTH = 1201

    private val SECONDS_PER_MINUTE = 60

    /**
     * A null value means the tile was looked for and not found, or that its read failed.
     */
    private val cache = HashMap<String, ShortBuffer?>()

    var pathToFiles: String? = null

    fun initFor(coor: LatLng) {
        try {
            val hgtFilename = getHgtFileName(coor)

            // Tests the key, not the value, so a tile already known to be missing is not looked
            // for again.
            if (!cache.containsKey(hgtFilename)) {
                // Marking the name first leaves a failed or absent read recorded as null.
                cache[hgtFilename] = null
                val path: String = File(pathToFiles, hgtFilename).path
                Log.e("HeightCalculator", path)
                if (File(path).exists()) {
                    val hgtArray: ShortBuffer = readHgtFile(path)
                    cache[hgtFilename] = hgtArray
                }
            }
        } catch (e: FileNotFoundException) {
            System.err.println("Get elevation from HGT $coor failed: => ${e.message}")
        } catch (e: Exception) {
            e.printStackTrace(System.err)
        }
    }


    fun getElevationFromHgt(coor: LatLng): Double {
        return try {
            val hgtFilename = getHgtFileName(coor)

            // Unlike initFor this tests the value, so a missing tile is searched for on disk on
            // every call.
            if (cache[hgtFilename] == null) {
                cache[hgtFilename] = null
                val path: String = File(pathToFiles, hgtFilename).path
                Log.e("HeightCalculator", path)
                if (File(path).exists()) {
                    val hgtArray: ShortBuffer = readHgtFile(path)
                    cache[hgtFilename] = hgtArray
                }
            }

            readElevation(coor)
        } catch (e: FileNotFoundException) {
            System.err.println("Get elevation from HGT $coor failed: => ${e.message}")
            UNKNOWN
        } catch (e: Exception) {
            e.printStackTrace(System.err)
            UNKNOWN
        }
    }

    @Throws(Exception::class)
    private fun readHgtFile(file: String): ShortBuffer {
        val inChannel: FileChannel = FileInputStream(file).channel
        return try {
            // The buffer holds the whole file, 1201 * 1201 * 2 = 2,884,802 bytes for a full tile.
            // The loop repeats because one channel read may fill it only partly.
            val shortHgtBuf: ByteBuffer = ByteBuffer.allocateDirect(inChannel.size().toInt())
            while (shortHgtBuf.remaining() > 0) {
                inChannel.read(shortHgtBuf)
            }
            // flip sets the limit to the bytes read, so the short view starts at sample zero and
            // its limit counts whole samples.
            shortHgtBuf.flip()
            shortHgtBuf.order(ByteOrder.BIG_ENDIAN).asShortBuffer()
        } finally {
            inChannel.close()
        }
    }

    fun readElevation(coor: LatLng): Double {
        val hgtFilename = getHgtFileName(coor)
        val hgtArray: ShortBuffer? = cache[hgtFilename]

        // A tile that is not cached yields UNKNOWN rather than being loaded here.
        if (hgtArray == null) return UNKNOWN;

        // Example: latitude 50.5 gives latMinutes 30, so y = floor(30 * 60 / 3) = 600 and betaLat
        // = 0. y counts samples north from the tile's south edge, and beta is the fraction of the
        // way to the next sample.
        val latMinutes = frac(coor.latitude) * SECONDS_PER_MINUTE
        val lonMinutes = frac(coor.longitude) * SECONDS_PER_MINUTE

        val y = floor((latMinutes * SECONDS_PER_MINUTE / HGT_RES)).toInt()
        val x = floor((lonMinutes * SECONDS_PER_MINUTE / HGT_RES)).toInt()

        val betaLat = (latMinutes * SECONDS_PER_MINUTE) / HGT_RES - y
        val betaLon = (lonMinutes * SECONDS_PER_MINUTE) / HGT_RES - x

        val samples = DoubleArray(4)

        // Read the neighbouring samples, skipping indices past the end of the buffer
        var row = HGT_ROW_LENGTH - y
        // Rows run north to south, so 1201 - y turns the northward index into a row; for y = 600
        // the sample sits at 600 * 1201 + x. samples[2] and samples[0] are the pair at x and x+1
        // on this row, and a skipped sample stays 0.0.
        if ((row - 1) * HGT_ROW_LENGTH + x < hgtArray.limit()) samples[2] = hgtArray[(row - 1) * HGT_ROW_LENGTH + x].toDouble()

        if ((row - 1) * HGT_ROW_LENGTH + (x + 1) < hgtArray.limit()) samples[0] =
            hgtArray.get((row - 1) * HGT_ROW_LENGTH + (x + 1)).toDouble()

        // nextY is y + 1, at most 1200, so nextRow is at least 1 and no index goes negative.
        // samples[3] and samples[1] are the pair one step north.
        val nextY = floor(latMinutes * SECONDS_PER_MINUTE / HGT_RES).toInt() + 1
        val nextRow = (HGT_ROW_LENGTH - nextY)
        if ((nextRow - 1) * HGT_ROW_LENGTH + x < hgtArray.limit()) samples[3] =
            hgtArray.get((nextRow - 1) * HGT_ROW_LENGTH + x).toDouble()

        if ((nextRow - 1) * HGT_ROW_LENGTH + (x + 1) < hgtArray.limit()) samples[1] =
            hgtArray[(nextRow - 1) * HGT_ROW_LENGTH + (x + 1)].toDouble()

        // A no-data sample leaves the height unknown.
        if (samples.any { it == HGT_VOID.toDouble() }) return UNKNOWN

        // The weights sum to one. With betaLon 0.25 and betaLat 0.5, samples[2] and samples[3]
        // each get 0.375, and samples[0] and samples[1] each get 0.125.
        val height = (samples[0] * betaLon * (1.0 - betaLat)
                + samples[1] * betaLon * betaLat
                + samples[2] * (1.0 - betaLon) * (1.0 - betaLat)
                + samples[3] * (1.0 - betaLon) * betaLat);

        // A computed height of exactly -1000 becomes -999, so it cannot be mistaken for UNKNOWN.
        return if (height != UNKNOWN) height else height + 1;
    }

    /**
     * Tiles are named by their south-west corner. For example, 50.5, 19.9 gives "N50E019.hgt" and
     * -0.5, -70.2 gives "S01W071.hgt".
     */
    fun getHgtFileName(latLon: LatLng): String {
        var lat = floor(latLon.latitude).toInt()
        val lon = floor(latLon.longitude).toInt()
        return String.format(
            "%s%02d%s%03d%s",
            if (lat < 0) "S" else "N", abs(lat),
            if (lon < 0) "W" else "E", abs(lon), HGT_EXT
        )
    }

    fun smoothenHeights(trackpoints: ArrayList<LatLngAlt>) {
        val numTrackpoints: Int = trackpoints.size
        val smoothPasses = 5

        // Windows start at indices 0 through size - 6, so a track of six or fewer points gives an
        // empty range.
        for (i in 0 until numTrackpoints - smoothPasses) {
            val smallSet: MutableList<LatLngAlt> = LinkedList()
            for (j in 0 until smoothPasses) {
                smallSet.add(trackpoints[i + j])
            }
            val average = getAverage(smallSet)
            for (j in 0 until smoothPasses) {
            }
        }

    }

    /**
     * Divides by a fixed 5, the window length used by smoothenHeights.
     */
    private fun getAverage(smallSet: List<LatLngAlt>): Double {
        return smallSet.fold(0.0) { acc, latLngAlt ->
            (acc + latLngAlt.altitude)
        } / 5
    }

    /**
     * The result is in degrees of latitude and longitude, not meters.
     */
    private fun getDistance(secondPoint: LatLng, firstPoint: LatLng): Double {
        return sqrt(
            (secondPoint.latitude - firstPoint.latitude).pow(2.0) +
                    (secondPoint.longitude - firstPoint.longitude).pow(2.0)
        )
    }

    /**
     * The part above the floor, so frac(-1.25) = 0.75.
     */
    fun frac(d: Double): Double {
        return d - floor(d).toLong()
    }

    fun latLonToMeters(
        lat1: Double, lon1: Double,
        lat2: Double, lon2: Double
    ): Double {
        // Uses the haversine formula on a sphere with this radius. One degree of latitude comes to
        // about 6378.137 * π / 180 ≈ 111.32 km.
        val R = 6378.137 // Radius of earth in KM
        val dLat: Double = lat2 * Math.PI / 180 - lat1 * Math.PI / 180
        val dLon: Double = lon2 * Math.PI / 180 - lon1 * Math.PI / 180
        val a: Double = sin(dLat / 2) * sin(dLat / 2) +
                cos(lat1 * Math.PI / 180) * cos(lat2 * Math.PI / 180) *
                sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        val d = R * c
        return d * 1000 // meters
    }
}
