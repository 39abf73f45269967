package library.admistad.pl.map_library.downloader

import java.io.File

/**
 * Downloads files over HTTP.
 */
object FileDownloader {

    /**
     * Saves the body of [url] in [target], making its folders; true when the server answered 200.
     * Otherwise no file is left.
     */
    @JvmStatic
    fun download(url: String, target: File): Boolean = try {
        target.parentFile?.mkdirs()
        HttpRequest.get(url).receive(target).ok().also { if (!it) target.delete() }
    } catch (e: HttpRequest.HttpRequestException) {
        target.delete()
        false
    }
}
