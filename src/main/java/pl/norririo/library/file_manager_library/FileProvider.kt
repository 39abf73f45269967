package pl.norririo.library.file_manager_library

import android.content.Context
import java.io.File

/**
 * A place files are kept under their names.
 */
sealed class FileProvider {
    abstract fun exists(fileName: String): Boolean

    /**
     * Keeps [file] under [fileName], replacing any file of that name; [file] itself is moved.
     */
    abstract fun save(fileName: String, file: File)

    /**
     * The app's private files directory.
     */
    class Internal(private val context: Context) : FileProvider() {
        override fun exists(fileName: String) = File(context.filesDir, fileName).exists()

        override fun save(fileName: String, file: File) {
            file.copyTo(File(context.filesDir, fileName), overwrite = true)
            file.delete()
        }
    }
}
