/*
 * Stand-in for the audio library's github.com.coneey.rxaudiomanager.MediaManagerFactory (no
 * registry here serves the library).
 */
package github.com.coneey.rxaudiomanager

import android.content.Context
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

object MediaManagerFactory {
    private var serviceMediaManager: SimpleMediaManager? = null

    /** A player of its own for the caller. */
    fun getMediaManager(context: Context) = SimpleMediaManager(context.applicationContext)

    /** The one app-wide player, which plays on when the screen that started it goes away. */
    fun getServiceMediaManager(context: Context?): SimpleMediaManager =
        serviceMediaManager ?: SimpleMediaManager(context!!.applicationContext).also { serviceMediaManager = it }
}
