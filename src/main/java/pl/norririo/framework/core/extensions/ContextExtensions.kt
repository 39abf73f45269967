/*
 * Wraps common Android Intent launches as Context extensions for the dialer, browser, mail,
 * sharing, services, map and transit-planner URLs, and also controls the soft keyboard. Most
 * in-app activity starts go through startWithDefaultAnimation, which launches the Intent and then,
 * when the Context is a FragmentActivity, applies the transition animations from CoreSettings. The
 * orientation and debug properties read the current configuration and the application flags.
 */
package pl.norririo.framework.core.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.maps.model.LatLng

import pl.norririo.framework.core.settings.CoreSettings

fun Context.openDialer(phone:String) = startActivity(Intent(Intent.ACTION_DIAL).apply {
    data = Uri.parse("tel:$phone")
})

fun Context.openBrowser(url:String) = startActivity(Intent(Intent.ACTION_VIEW).apply {
            val checkedUrl =
                    if(!url.startsWith("http://") && !url.startsWith("https://"))
                        "http://$url" else url
            data = Uri.parse(checkedUrl)
        })

fun Context.openEmail(email: String)  = startActivity( Intent(Intent.ACTION_SEND).apply {
    // The rfc822 MIME type steers the chooser toward mail apps; EXTRA_EMAIL takes an array of
    // recipients, here holding one.
    type = "message/rfc822"
    putExtra(Intent.EXTRA_EMAIL, arrayOf(email))

})

fun Context.startServiceWithBundle(bundle:Bundle, serviceClass :Class<*>?) =
        startService(Intent(this, serviceClass).apply {
            putExtras(bundle)
        })

fun Context.shareImage(uri: Uri) =
        startActivity(Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read a content URI it would otherwise have no permission for.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            type = "image/*"
        })

@ColorInt fun Context.compatColor(@ColorRes colorId: Int) = ContextCompat.getColor(this, colorId)

val Context.isPortrait
    get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

val Context.isLandscape
    get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Infix "and" binds tighter than "!=", so this is true exactly when the FLAG_DEBUGGABLE bit is
 * set.
 */
val Context.isDevelop: Boolean
    get() =  0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE

fun Context.startWithDefaultAnimation(intent: Intent) {
    startActivity(intent)
    (this as? FragmentActivity)?.overridePendingTransition(
            CoreSettings.defaultEnterActivityAnimation,
            CoreSettings.defaultExitActivityAnimation)
}

inline fun<reified T:AppCompatActivity> Context.startWithDefaultAnimation() =
        startWithDefaultAnimation(Intent(this, T::class.java))

inline fun<reified T: AppCompatActivity> Context.startActivityWithoutAnimation() =
        startActivity(Intent(this, T::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        })

inline fun Context.startWithBundle(bundle: Bundle, activityClass: Class<*>) =
        startWithDefaultAnimation(Intent(this, activityClass).apply {
            putExtras(bundle)
        })

inline fun<reified T: AppCompatActivity> Context.startWithBundleAndBringToFront(bundle: Bundle) =
        startWithDefaultAnimation(Intent(this, T::class.java).apply {
            // An existing instance of T in the task is moved to the front instead of a new one
            // being created.
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            putExtras(bundle)
        })

inline fun<reified T: AppCompatActivity> Context.startWithBundleAndClearTop(bundle: Bundle)=
        startWithDefaultAnimation(Intent(this, T::class.java).apply {
            // If T is already in the task, every activity above it is finished so that T ends up
            // on top.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtras(bundle)
        })

inline fun<reified T: AppCompatActivity> Context.startWithBundle(bundle: Bundle)=
        startWithDefaultAnimation(Intent(this, T::class.java).apply {
            putExtras(bundle)
        })

/**
 * Builds a maps URL with daddr as the destination and saddr as the start, each written as
 * "lat,lng".
 */
fun Context.startGoogleMapNavigation(userLatLng: LatLng, destLatLng:LatLng) =
        startActivity(
                Intent(Intent.ACTION_VIEW,
                        Uri.parse(
                                "http://maps.google.com/maps?daddr=" +
                                        "${destLatLng.latitude},${destLatLng.longitude}" +
                                        "&saddr=${userLatLng.latitude},${userLatLng.longitude}"))
        )

fun Context.startGoogleMapNavigation(destLatLng:LatLng) =
        startActivity(
                Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" +
                                "${destLatLng.latitude},${destLatLng.longitude}"))
        )

// The last position is the destination, all earlier ones become "|"-separated waypoints.
fun Context.startGoogleMapNavigation(userLatLng:LatLng, vararg positions: LatLng)  {

    // Filled by the loop below with every position but the last, joined with "|". For positions A,
    // B, C the waypoints become "A|B" and the destination is C; with a single position the
    // waypoints stay empty.
    val pipeSeparatedWayPoints = StringBuilder()

    val url = with(positions) {
        val origin = "${userLatLng.latitude},${userLatLng.longitude}"
        var destination: String? = null

        forEachIndexed { index, latLng ->
            val loc = "${latLng.latitude},${latLng.longitude}"
            if (index != size - 1) {
                pipeSeparatedWayPoints.append(loc)
                // The second-to-last position is the final waypoint, so no separator follows it.
                if (index != size - 2) {
                    pipeSeparatedWayPoints.append("|")
                }
            } else {
                destination = loc
            }
        }
        "https://www.google.com/maps/dir/?api=1" +
                "&origin=$origin" +
                "&destination=$destination" +
                "&waypoints=$pipeSeparatedWayPoints" +
                "&travelmode=driving" +
                "&dir_action=navigate"
    }

    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * Coordinates go into tc as "lat:lng", with a colon rather than the comma the map URLs use.
 */
fun Context.startJakDojade(destLatLng: LatLng) =
        startActivity(
            Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://trojmiasto.jakdojade.pl/?tn=Przykladowa%201" +
                            "&tc=${destLatLng.latitude}:${destLatLng.longitude}&td=Zapraszamy%20do%20Centrum"))
        )

/**
 * Every part of this URL is hard-coded, and the user's location is not used.
 */
fun Context.startJakDojade() =
        startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://krakow.jakdojade.pl/?fn=dworzec&tn=Wawel&td=zapraszamy!!!&tc=50.05434:19.93931"))
        )

fun Context.hideKeyboard(focusedView: View) {
    val keyboardManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token tells the input manager which window to hide the keyboard for, and a
    // detached view has none.
    keyboardManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
}

fun Context.showKeyboard() {
    val keyboardManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
    // shown hides it.
    keyboardManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0)
}
