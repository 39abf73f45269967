package pl.norririo.framework.treespot_database

import java.nio.file.Paths
import treespot.server.DataServer

/**
 * The data-server stand-in for tests: started once, on a free port, serving stubs/data, with the
 * system property treespot.baseUrl pointing the app at it.
 */
object StandInServer {
    val baseUrl: String by lazy {
        val server = DataServer.start(0, Paths.get("stubs/data"))
        "http://127.0.0.1:${server.address.port}/".also { System.setProperty("treespot.baseUrl", it) }
    }
}
