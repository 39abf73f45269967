/*
 * Picks a cache folder for GPX files and unpacks a zipped asset into it. getFilesDir prefers the
 * external cache while external storage is mounted and otherwise uses the internal cache.
 * getGpxDirPath adds a gpx subfolder and creates it. getGpxPath names a file by trip id, and
 * unzipGpxAssets streams every zip entry into that folder.
 */
package pl.norririo.framework.core_treespot_framework.router.gpx

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object GpxHelper {

    internal var GPX = ".gpx"

    internal var GPX_DIRECTORY = "/gpx"

    internal fun isExternalStorageWritable(): Boolean {
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            return true
        }
        return false
    }

    internal fun getFilesDir(context: Context): File? {
        var file: File? = null
        if (isExternalStorageWritable()) {
            // externalCacheDir can be null even when storage is mounted, so the internal cache is
            // the fallback.
            file = context.externalCacheDir
        }
        return file ?: context.cacheDir
    }

    internal fun getGpxDirPath(context: Context): String {
        val externalDir = getFilesDir(context)
        // The path ends with a slash, so file names can be appended directly.
        val gpxDirPath = externalDir.toString() + "/gpx/"
        val gpxDirectory = File(gpxDirPath)
        if (!gpxDirectory.exists()) {
            gpxDirectory.mkdir()
        }
        return gpxDirPath
    }

    internal fun getGpxPath(context: Context, tripId: Int): String {
        val dir = File(getGpxDirPath(context))
        dir.mkdirs()
        // For tripId 42 this gives ".../gpx/42.gpx".
        val file = File(dir, tripId.toString() + GPX)
        return file.toString()
    }

    fun unzipGpxAssets(context: Context, zippedFileName: String) {

        val outputDir = File(getGpxDirPath(context))
        outputDir.mkdirs()
        if (outputDir.exists()) {
            val buffer = ByteArray(1024)
            // An IOException from opening or reading ends extraction without being reported; files
            // already written stay in place.
            try {
                val zis = ZipInputStream(context.getAssets().open(zippedFileName))
                var ze: ZipEntry? = zis.getNextEntry()
                while (ze != null) {
                    val fileName = ze.getName()
                    val newFile = File(outputDir.absolutePath + File.separator + fileName)
                    if (!ze.isDirectory()) {
                        newFile.parentFile.mkdirs()
                        val fos = FileOutputStream(newFile)

                        var len = zis.read(buffer)
                        // read returns -1 at the end of the current entry, which ends this copy
                        // loop.
                        while (len > 0) {
                            fos.write(buffer, 0, len)
                            len = zis.read(buffer)
                        }
                        fos.close()
                        zis.closeEntry()
                        ze = zis.getNextEntry()
                    } else if (!newFile.exists()) {
                        // If a directory cannot be created, extraction stops and the remaining
                        // entries are skipped.
                        val wasSuccessful = newFile.mkdirs()

                        if (!wasSuccessful) {
                            break
                        }
                        ze = zis.getNextEntry()
                    } else {
                        ze = zis.getNextEntry()
                    }
                }

                zis.closeEntry()
                zis.close()
            } catch (e: IOException) {

            }

        }

    }
}
