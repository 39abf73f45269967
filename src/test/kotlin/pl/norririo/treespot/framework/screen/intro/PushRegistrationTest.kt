/*
 * Starts the home screen twice with System.out captured and waits for the registration result in
 * the log. The first run uses the app's own push settings and expects SUCCESS. The second uses
 * settings whose push facade posts through a Retrofit built for another address, and expects
 * ERROR. The override is an anonymous AbstractApplicationSettings in which only the push settings
 * come from the caller.
 */
package pl.norririo.treespot.framework.screen.intro

import android.content.pm.ApplicationInfo
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseFontSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.logger.TreespotLogger
import pl.norririo.framework.core_treespot_framework.notification.TreespotPushDataReceiver
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.treespot.gmina_raczki.DatabaseSettings
import pl.norririo.treespot.gmina_raczki.NotificationCreator
import pl.norririo.treespot.gmina_raczki.R
import rx_fcm.client.FcmPushFacade
import rx_fcm.client.PushSettings

/**
 * The home screen registers the device for push; how it ended is logged (develop builds).
 */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {

    @Test
    fun `the intro registers the device with the data server, and a failed registration ends as ERROR`() {
        val application = RuntimeEnvironment.getApplication()
        // Or-ing FLAG_DEBUGGABLE into the existing flags makes the app debuggable while keeping
        // its other flags.
        application.applicationInfo.flags = application.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        BaseTreespotApplication.logger = TreespotLogger()
        val log = ByteArrayOutputStream()
        val out = System.out
        // The logger's output is read from System.out, so it is redirected into an autoflushing
        // stream. The finally block restores the original stream even if a wait fails.
        System.setOut(PrintStream(log, true))
        try {
            // App's own settings: PushFacade posts to the data server.
            Robolectric.buildActivity(IntroActivity::class.java).setup()
            TestContent.idleUntil { log.toString().contains("push registration: SUCCESS") }

            // The facade is built like the app's own, with the same receiver, notification creator
            // and Polish locale, and differs only in the Retrofit address it posts through.
            val facade = FcmPushFacade(application, createDefaultRetrofit("http://127.0.0.1:9/"), TreespotPushDataReceiver(), NotificationCreator, Locale("pl"))
            // The settings are a global on BaseTreespotApplication, so the intro built next picks
            // up the replaced push settings.
            BaseTreespotApplication.settings = settings(PushSettings.WithPush(facade, NotificationCreator))
            Robolectric.buildActivity(IntroActivity::class.java).setup()
            TestContent.idleUntil { log.toString().contains("push registration: ERROR") }
        } finally {
            System.setOut(out)
        }
    }

    /**
     * Only push varies. Every other member is filled with the app's own classes, drawable,
     * database settings and map values so that the settings object is complete.
     */
    private fun settings(push: PushSettings) = object : AbstractApplicationSettings() {
        override val pushSettings = push
        override val introActivityClass = IntroActivity::class.java
        override val backgroundTaskServiceClass = IntroActivity::class.java
        override val placeHolderDrawable = R.drawable.nophoto
        override val valuesFormatter = object : ValuesFormatter {}
        override val fontSettings = BaseFontSettings()
        override val databaseSettings = DatabaseSettings
        override val baseCameraUpdateIngredients = Pair(LatLng(54.0, 22.8), 6f)
        override val offlineMapsBounds = LatLngBounds(LatLng(53.9, 22.6), LatLng(54.1, 22.9))
    }
}
