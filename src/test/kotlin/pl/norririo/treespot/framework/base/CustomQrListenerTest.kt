/*
 * Feeds CustomQrListener.obtainQrCode the IntentResult that the zxing integrator parses from a
 * scan result, then checks what it starts. An address opens an ACTION_VIEW intent with that
 * address as its data. A cancelled scan with no contents starts nothing.
 */
package pl.norririo.treespot.framework.base

import android.app.Activity
import android.content.Intent
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomQrListenerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * parseActivityResult builds the result from the request code, the result code and the RESULT
     * extra, as the scanner would return them.
     */
    private fun scan(resultCode: Int, contents: String?) = CustomQrListener().obtainQrCode(activity,
        IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, Intent().putExtra(Intents.Scan.RESULT, contents)))

    @Test
    fun `an address opens the browser, a cancelled scan nothing`() {
        scan(Activity.RESULT_OK, "https://tourism-data.example/szlak")
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://tourism-data.example/szlak", browser.dataString)

        scan(Activity.RESULT_CANCELED, null)
        // The browser intent was already taken off the queue above, so null means the cancelled
        // scan started no new activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
