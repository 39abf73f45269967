package pl.norririo.framework.core.killingDetecion

/**
 * Tells a screen restored after the system killed the process (the start screen, which calls
 * [prepare], did not run in this process) from one merely recreated, e.g. on rotation.
 */
object KillDetector {
    @Volatile
    private var prepared = false

    fun prepare() {
        prepared = true
    }

    fun wasKilled() = !prepared
}
