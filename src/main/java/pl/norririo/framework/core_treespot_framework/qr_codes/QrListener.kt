package pl.norririo.framework.core_treespot_framework.qr_codes

import android.content.Context
import com.google.zxing.integration.android.IntentResult

/**
 * Gets the outcome of a QR scan started on a screen: [result] is null for activity results the
 * scanner did not start, and its contents are null when the scan was cancelled.
 */
interface QrListener {
    fun obtainQrCode(context: Context, result: IntentResult?)
}
