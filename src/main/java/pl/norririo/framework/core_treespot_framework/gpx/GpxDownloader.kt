/*
 * Fetches a trip's GPX track over HTTP into the local file whose path GpxHelper derives from the
 * trip id, so that file acts as a cache. download builds the URL from the application's base URL
 * and applies timeouts through configure. It follows at most one redirect and streams the response
 * body straight into the file.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import java.io.File
import library.admistad.pl.map_library.downloader.HttpRequest
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxHelper

internal object GpxDownloader {

    /**
     * Connect timeout in milliseconds; configure derives the read timeout from it.
     */
    private var TIMEOUT = 20000

    /**
     * Returns the existing file without a request. After a non-OK response or any error, the file
     * is deleted and null is returned.
     */
    fun download(tripId: Int): File? {
        val url = BaseTreespotApplication.manager.baseUrl + "/trip/track/" + tripId
        var mFile: File? = null
        val path = GpxHelper.getGpxPath(BaseTreespotApplication.application, tripId)
        val file = File(path)
        mFile = file
        if (!file.exists()) {
            try {
                val httpRequest = HttpRequest.get(url)
                var request = configure(httpRequest, TIMEOUT)

                // Only one hop is followed, so whatever the Location target returns is what gets
                // written to the file.
                if (request.code() == 300 ||
                    request.code() == 301 ||
                    request.code() == 302 ||
                    request.code() == 303 ||
                    request.code() == 307
                ) {
                    val httpLocation = request.header("Location")
                    request = HttpRequest.get(httpLocation)
                    request = configure(request, TIMEOUT)
                }
                //writes to a cache file.
                val ok = request.receive(mFile).ok()
                if (!ok && mFile.exists()) {
                    mFile.delete()
                    mFile = null
                }
            } catch (e: HttpRequest.HttpRequestException) {
                // request failed; a partly written file goes, so a later run downloads it again
                if (mFile != null && mFile.exists()) mFile.delete()
                mFile = null
            } catch (e: Exception) {
                if (mFile != null && mFile.exists()) {
                    mFile.delete()
                    mFile = null
                }
            }
        }
        return mFile
    }

    private fun configure(request: HttpRequest, timeout: Int): HttpRequest {
        // The read timeout is half again the connect timeout: a 20000 ms connect timeout gives a
        // 30000 ms read timeout.
        return request.connectTimeout(timeout).readTimeout(timeout * 3 / 2)
    }
}
