package pl.norririo.treespot.framework.base

import android.content.Context
import com.google.zxing.integration.android.IntentResult
import pl.norririo.framework.core.extensions.openBrowser
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity

/**
 * Opens what a scanned QR code holds: an item id opens that item's detail, anything else is a web
 * address opened in the browser. A cancelled scan (no contents) opens nothing.
 */
class CustomQrListener : QrListener {
    override fun obtainQrCode(context: Context, result: IntentResult?) {
        val contents = result?.contents ?: return
        contents.toIntOrNull()?.let { context.startWithItemId(it, ItemDetailActivity::class.java) } ?: context.openBrowser(contents)
    }
}
