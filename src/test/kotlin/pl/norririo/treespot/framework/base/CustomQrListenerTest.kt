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
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity

@RunWith(RobolectricTestRunner::class)
class CustomQrListenerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun scan(resultCode: Int, contents: String?) = CustomQrListener().obtainQrCode(activity,
        IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, Intent().putExtra(Intents.Scan.RESULT, contents)))

    @Test
    fun `an item id opens its detail, an address the browser, a cancelled scan nothing`() {
        scan(Activity.RESULT_OK, "101")
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ItemDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(101, detail.extras!!.itemId)

        scan(Activity.RESULT_OK, "https://tourism-data.example/szlak")
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://tourism-data.example/szlak", browser.dataString)

        scan(Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
