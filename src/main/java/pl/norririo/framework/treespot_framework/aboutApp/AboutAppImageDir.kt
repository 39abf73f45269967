package pl.norririo.framework.treespot_framework.aboutApp

import java.io.File
import java.io.InputStream
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * The directory of the app's private files where the images of the "about app" page are kept, so
 * the page shows them offline.
 */
object AboutAppImageDir {

    val directory: File
        get() = File(BaseTreespotApplication.application.filesDir, "about_app").apply { mkdirs() }

    /**
     * Writes [input] to the file [name] (replacing it) and closes [input] when [closeInput].
     */
    fun saveImage(name: String, input: InputStream, closeInput: Boolean) {
        File(directory, name).outputStream().use { input.copyTo(it) }
        if (closeInput) input.close()
    }
}
