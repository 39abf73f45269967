package pl.norririo.framework.core_treespot_framework.logger

/**
 * The application's logger (develop builds only); it tells which push mode the app started with.
 */
class TreespotLogger : BaseLogger("Treespot") {
    fun noPushLog() = logln("push: off")
    fun withPushLog() = logln("push: on, device registered with the data server")
    fun simplePushLog() = logln("push: on, without registration")
}
