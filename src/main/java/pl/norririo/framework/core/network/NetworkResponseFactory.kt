/*
 * Executes a Retrofit call synchronously and maps its outcome to a subclass-defined type T,
 * sending a success body, an HTTP error body or a thrown exception to its own factory method.
 */
package pl.norririo.framework.core.network

import okhttp3.ResponseBody
import pl.norririo.framework.core.error.RequestFailure
import retrofit2.Call
import retrofit2.Response

abstract class NetworkResponseFactory<T> {

    fun executeAndParseCall(callCreator: () -> Call<ResponseBody>) = try {
        val result: Response<ResponseBody> = callCreator().execute()
        if (result.isSuccessful)
            // A successful response with no body throws here, so the catch below turns it into a
            // failure.
            createSuccessResponse(json = result.body()?.string() ?: throw NullPointerException())
        else createServerError(errorJson = result.errorBody()?.string() ?: "")
    } catch (throwable: Throwable) {
        createFailure(failure = RequestFailure(throwable))
    }

    abstract fun createServerError(errorJson: String): T
    abstract fun createSuccessResponse(json: String): T
    abstract fun createFailure(failure: RequestFailure): T
}
