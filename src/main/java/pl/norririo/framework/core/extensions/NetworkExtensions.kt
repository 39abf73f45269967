package pl.norririo.framework.core.extensions

import android.content.Context
import android.net.ConnectivityManager
import io.reactivex.Single
import pl.norririo.library.state.ResponseModel
import retrofit2.Call
import retrofit2.HttpException

/**
 * Runs the call on the calling thread. A body gives Success; an HTTP error, an empty body or a
 * failed connection gives Failure with its cause.
 */
fun <T> executeAsResponseModel(call: Call<T>): ResponseModel<T> = try {
    val response = call.execute()
    val body = response.body()
    when {
        !response.isSuccessful -> ResponseModel.Failure(HttpException(response))
        body == null -> ResponseModel.Failure(NullPointerException("Empty body from ${call.request().url()}"))
        else -> ResponseModel.Success(body)
    }
} catch (throwable: Throwable) {
    ResponseModel.Failure(throwable)
}

/**
 * Whether the device has a connected network.
 */
@Suppress("DEPRECATION")
fun Context.checkInternetConnection(): Single<Boolean> = Single.fromCallable {
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
