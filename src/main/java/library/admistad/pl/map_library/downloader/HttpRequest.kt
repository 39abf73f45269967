package library.admistad.pl.map_library.downloader

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * A blocking HTTP GET over HttpURLConnection. The request goes out at the first call that needs
 * the response; input and output failures come as [HttpRequestException].
 */
class HttpRequest private constructor(url: String?) {

    class HttpRequestException(cause: IOException) : RuntimeException(cause)

    private val connection = io { URL(url).openConnection() as HttpURLConnection }

    fun connectTimeout(milliseconds: Int) = apply { connection.connectTimeout = milliseconds }

    fun readTimeout(milliseconds: Int) = apply { connection.readTimeout = milliseconds }

    fun code(): Int = io { connection.responseCode }

    fun header(name: String): String? = io { connection.getHeaderField(name) }

    fun ok() = code() == HttpURLConnection.HTTP_OK

    /**
     * Writes the response body to [file], the error body when the server answered with an error.
     */
    fun receive(file: File) = apply {
        io {
            val body = if (code() < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
            file.outputStream().use { output -> body?.use { it.copyTo(output) } }
        }
    }

    private fun <R> io(block: () -> R): R = try {
        block()
    } catch (e: IOException) {
        throw HttpRequestException(e)
    }

    companion object {
        @JvmStatic
        fun get(url: String?) = HttpRequest(url)
    }
}
