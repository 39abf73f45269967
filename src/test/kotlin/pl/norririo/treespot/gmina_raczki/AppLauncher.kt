package pl.norririo.treespot.gmina_raczki

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.treespot.framework.screen.intro.IntroActivity

/**
 * Starts the app as Android would, under Robolectric: App from the manifest, its launcher activity, then
 * each service and activity the app asks for, until the Intro screen shows. Prints the texts on it and
 * writes target/intro.png. Run by the README's start command (`-Dtest=AppLauncher`); not a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        val intro = launch()
        println("Screen: ${intro.javaClass.simpleName}")
        texts(intro.window.decorView).forEach { println("  $it") }
        val view = intro.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/intro.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/intro.png")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * Android's part of a start: the launcher activity, then what the app starts, until Intro is resumed
         * and [done] holds.
         */
        fun launch(done: () -> Boolean = { true }): IntroActivity {
            val application = RuntimeEnvironment.getApplication()
            val started = shadowOf(application)
            var screen: Activity = start(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
            repeat(3000) {
                ShadowLooper.idleMainLooper()
                TestContent.startRequestedServices()
                started.nextStartedActivity?.let { screen = start(it) }
                if (screen is IntroActivity && done()) return screen as IntroActivity
                Thread.sleep(10)
            }
            throw AssertionError("Intro not shown, ${screen.javaClass.simpleName} is")
        }

        @Suppress("UNCHECKED_CAST")
        private fun start(intent: android.content.Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }
}
