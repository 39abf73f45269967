/*
 * Prints messages prefixed with the subclass's tag to standard output, but only when the
 * application reports a develop build and this logger's enabled flag is on; log adds no newline,
 * logln adds one.
 */
package pl.norririo.framework.core_treespot_framework.logger

import pl.norririo.framework.core.extensions.isDevelop
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

abstract class BaseLogger(protected val TAG: String) {
    val isDevelop = BaseTreespotApplication.application.isDevelop
    var enabled = true
    fun log(message: Any?) {
        if (isDevelop && enabled) {
            print("$TAG $message")
        }
    }

    fun logln(message: Any?) {
        if (isDevelop && enabled) {
            println("$TAG $message")
        }
    }
}
