/*
 * Calls Retrofit against a local HttpServer to check how executeAsResponseModel wraps each
 * outcome. A 2xx answer becomes Success carrying the body. A 404 becomes Failure carrying an
 * HttpException with that code. A port where nothing listens becomes Failure carrying a
 * ConnectException, so callers need no try/catch of their own.
 */
package pl.norririo.framework.core.extensions

import com.sun.net.httpserver.HttpServer
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.library.state.ResponseModel
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.GET
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NetworkExtensionsTest {

    /**
     * Each endpoint matches one context of the server below.
     */
    interface Api {
        @GET("time")
        fun time(): Call<ResponseBody>

        @GET("missing")
        fun missing(): Call<ResponseBody>
    }

    /**
     * Port 0 lets the OS pick a free port, which is then read back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The content length of 4 matches the four bytes of "1234".
        createContext("/time") { it.sendResponseHeaders(200, 4); it.responseBody.use { body -> body.write("1234".toByteArray()) } }
        // A length of -1 tells HttpServer there is no body.
        createContext("/missing") { it.sendResponseHeaders(404, -1); it.close() }
        start()
    }

    private fun api(port: Int) = Retrofit.Builder().baseUrl("http://127.0.0.1:$port/").build().create(Api::class.java)

    /**
     * Stopping the server with no delay releases its port after each test.
     */
    @After
    fun stop() = server.stop(0)

    @Test
    fun answersErrorsAndNoConnectionBecomeResponseModels() {
        val api = api(server.address.port)
        val success = executeAsResponseModel(call = api.time())
        assertEquals("1234", (success as ResponseModel.Success).data.string())

        val httpError = executeAsResponseModel(call = api.missing())
        assertEquals(404, ((httpError as ResponseModel.Failure).error as HttpException).code())

        // The socket binds a free port and closes it straight away, so connecting there afterwards
        // is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val noConnection = executeAsResponseModel(call = api(closedPort).time())
        assertTrue((noConnection as ResponseModel.Failure).error is ConnectException)
    }
}
