package pl.norririo.framework.core.extensions

import android.webkit.WebView
import android.widget.TextSwitcher
import android.widget.TextView

/**
 * Loads an HTML page given as text, in UTF-8.
 */
fun WebView.loadData(html: String) = loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

/**
 * A switcher without views gets a factory of plain TextViews, so it has its two TextView
 * children.
 */
fun TextSwitcher.assureFactorySetOrSetDefault() {
    if (childCount == 0) setFactory { TextView(context) }
}
