package pl.norririo.framework.core_treespot_framework.util

import android.content.Context
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import pl.norririo.framework.core.extensions.openBrowser

/**
 * The client of a description web view: [scrollPanel] (the panel holding the description) stays
 * hidden until the page has been rendered, and links open in the browser.
 */
class CustomWebViewClient(private val context: Context?, private val scrollPanel: View?) : WebViewClient() {

    init {
        scrollPanel?.alpha = 0f
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        scrollPanel?.alpha = 1f
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        context?.openBrowser(request.url.toString())
        return true
    }
}
