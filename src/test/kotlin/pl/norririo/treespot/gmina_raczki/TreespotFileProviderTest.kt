/*
 * Shares a small cache file through FileProvider under the app's authority and checks the started
 * intent: the stream extra must be a content uri, the read grant must be set, and reading the uri
 * through the content resolver must give back the same three bytes.
 */
package pl.norririo.treespot.gmina_raczki

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.shareImage

@RunWith(RobolectricTestRunner::class)
class TreespotFileProviderTest {

    @Test
    fun `an image of the app is shared as a content uri the receiving app may read`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val image = File(activity.cacheDir, "trasa.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        activity.shareImage(FileProvider.getUriForFile(activity, "pl.norririo.treespot.gmina_raczki.fileprovider", image))

        val shared = shadowOf(activity).nextStartedActivity
        val uri = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // Masking with the flag tests only that bit, so other flags set on the intent do not
        // matter.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, shared.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        assertArrayEquals(byteArrayOf(1, 2, 3), activity.contentResolver.openInputStream(uri)!!.readBytes())
    }
}
