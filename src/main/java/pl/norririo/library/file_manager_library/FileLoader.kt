package pl.norririo.library.file_manager_library

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches a file; the result is a temporary file, or null when there is nothing to fetch.
 */
sealed class FileLoader {
    abstract fun load(url: String): File?

    /**
     * Downloads over HTTP into the cache directory; any answer but 200 gives null.
     */
    class OnlineLoader(private val context: Context) : FileLoader() {
        override fun load(url: String): File? {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
                val file = File.createTempFile("download", null, context.cacheDir)
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                return file
            } finally {
                connection.disconnect()
            }
        }
    }
}
