/*
 * Stand-in for Anko commons (org.jetbrains.anko, which no registry here serves): the extensions
 * the app calls.
 */
package org.jetbrains.anko

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Density-independent pixels to pixels on this screen. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

private val background = Executors.newSingleThreadExecutor { Thread(it, "anko-async").apply { isDaemon = true } }

/** Runs [task] off the calling thread; tasks run one after another in the order given. */
fun <T> T.doAsync(task: T.() -> Unit): Future<*> = background.submit { task() }

/** Write-only: an ImageView does not tell which resource it shows. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(value) = setImageResource(value)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
