package pl.norririo.framework.treespot_database

import java.nio.file.Paths
import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import treespot.server.DataServer

/**
 * The data-server stand-in for tests: started once, on a free port, serving stubs/data, with the
 * system property treespot.baseUrl pointing the app at it (one already set is kept); the running server
 * itself is kept in the system properties as treespot.server.
 */
object StandInServer {
    val baseUrl: String by lazy {
        System.getProperty("treespot.baseUrl") ?: DataServer.start(0, Paths.get("stubs/data"))
            .also { System.getProperties()["treespot.server"] = it }
            .let { "http://127.0.0.1:${it.address.port}/" }.also { System.setProperty("treespot.baseUrl", it) }
    }
}

/**
 * Starts the stand-in before the first test, so that App, created for each test, already reads its address.
 */
class StandInServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        StandInServer.baseUrl
    }
}
