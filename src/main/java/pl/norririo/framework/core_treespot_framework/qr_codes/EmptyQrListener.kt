package pl.norririo.framework.core_treespot_framework.qr_codes

import android.content.Context
import com.google.zxing.integration.android.IntentResult

/**
 * The listener of an application that does not use QR codes: scans are ignored.
 */
class EmptyQrListener : QrListener {
    override fun obtainQrCode(context: Context, result: IntentResult?) {}
}
