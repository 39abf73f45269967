/*
 * Starts the about screen and the plain web-view screen with the extras the app passes and checks
 * what they show. That covers the toolbar title, the optional version line, the HTML loaded with a
 * base URL, and the URL loaded for a page given by its address.
 */
package pl.norririo.treespot.framework.screen.general

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core.extensions.putURL
import pl.norririo.framework.core.extensions.putVersion
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.aboutApp.AboutAppImageDir
import pl.norririo.framework.treespot_framework.extensions.putSlug
import pl.norririo.treespot.framework.R

@RunWith(RobolectricTestRunner::class)
class AboutAppActivityTest {

    /**
     * Builds the activity from an intent carrying the extras and runs it through setup, so its
     * views exist when the test reads them.
     */
    private fun <T : android.app.Activity> start(activity: Class<T>, extras: Bundle): T =
        Robolectric.buildActivity(activity, Intent(RuntimeEnvironment.getApplication(), activity).putExtras(extras)).setup().get()

    private val android.app.Activity.toolbarTitle get() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun `about shows the app-info page with its offline images, and the version only when given`() {
        TestContent.load()
        val about = start(AboutAppActivity::class.java, Bundle().putTitle("O aplikacji").putVersion("1.0.3").putSlug("app-info"))
        val page = shadowOf(about.findViewById<WebView>(R.id.about_app_web_view))
        // The page HTML arrives asynchronously. Waiting for the first loadDataWithBaseURL call
        // keeps the assertions below from reading null.
        TestContent.idleUntil { page.lastLoadDataWithBaseURL != null }

        assertEquals("O aplikacji", about.toolbarTitle)
        assertEquals("1.0.3", about.findViewById<TextView>(R.id.about_app_version).text.toString())
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("<img src=\"app-info.png\"/>"))
        // The image tag uses a relative source, so the base URL, the image directory's file URI,
        // is what lets the WebView resolve it to a local file.
        assertEquals(AboutAppImageDir.directory.toURI().toString(), page.lastLoadDataWithBaseURL.baseUrl)

        // With the same title and slug but no version, the version view is removed from the layout
        // (GONE) rather than left empty.
        val fromSettings = start(AboutAppActivity::class.java, Bundle().putTitle("O aplikacji").putSlug("app-info"))
        assertEquals(View.GONE, fromSettings.findViewById<View>(R.id.about_app_version).visibility)
    }

    @Test
    fun `the privacy page loads its address under its title`() {
        val privacy = start(WebViewActivity::class.java, Bundle().putTitle("Polityka prywatności").putURL("http://vendor.example/polityka-prywatnosci"))

        assertEquals("Polityka prywatności", privacy.toolbarTitle)
        // The WebView is not looked up by id; it is taken as the first child of the fragment
        // container.
        val webView = privacy.findViewById<View>(R.id.fragment_container).let { (it as android.view.ViewGroup).getChildAt(0) as WebView }
        assertEquals("http://vendor.example/polityka-prywatnosci", shadowOf(webView).lastLoadedUrl)
    }
}
