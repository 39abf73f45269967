/*
 * Drives the home screen's QR codes button on a fresh IntroActivity and follows both answers to
 * the camera permission. Denied, the result is fed straight to the permission fragment and a toast
 * must explain the need. Granted beforehand, the click must start CaptureActivity for a result,
 * and a scanned "101" handed back to Intro must open ItemDetailActivity for item 101. Each test
 * gets its own activity from the field initializer, since JUnit makes a new instance per test.
 */
package pl.norririo.treespot.gmina_raczki

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity

/**
 * The "QR codes" entry of the home screen, through the app's navigator and QR listener.
 */
@RunWith(RobolectricTestRunner::class)
class QrCodesTest {

    private val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()

    private fun openQrCodes() {
        intro.findViewById<View>(R.id.intro_qr_codes).performClick()
        // Idling the main looper lets the work posted by the click run before the test looks at
        // fragments or started activities.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun `refusing the camera explains why the scanner needs it`() {
        openQrCodes()
        // No permission was granted in this test, so the click is expected to leave exactly one
        // PermissionFragment; single() fails on none or several.
        intro.supportFragmentManager.fragments.filterIsInstance<PermissionManager.PermissionFragment>().single()
            .onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))

        assertEquals(intro.getString(R.string.msg_require_camera), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `with the camera the scan starts and its result reaches the app's QR listener`() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        openQrCodes()
        val scan = shadowOf(intro).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode)

        // receiveResult hands the result back to Intro as if CaptureActivity had finished, matched
        // through the scan's intent so the request code fits.
        shadowOf(intro).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "101"))

        val detail = shadowOf(intro).nextStartedActivity
        assertEquals(ItemDetailActivity::class.java.name, detail.component!!.className)
        // The scanned text "101" must arrive in the extras as the number 101, read through the
        // app's itemId extension.
        assertEquals(101, detail.extras!!.itemId)
    }
}
