/*
 * Stand-in for the push library's rx_fcm.client.FcmPushFacade and PushApiResult (push over FCM,
 * which no registry here serves): registers this install's device token with the data server.
 */
package rx_fcm.client

import android.app.Application
import android.content.Context
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.Locale
import java.util.UUID

enum class PushApiResult { SUCCESS, ERROR }

/**
 * Connects the app to push: messages go to [dataReceiver] and on to [notificationCreator];
 * register() posts the device token and [locale]'s language to `push/register` of [retrofit]'s server.
 */
open class FcmPushFacade(
    private val context: Application,
    private val retrofit: Retrofit,
    dataReceiver: PushDataReceiver,
    notificationCreator: AbstractNotificationCreator,
    private val locale: Locale
) {
    internal interface PushApi {
        @POST("push/register")
        fun register(@Body body: RequestBody): Observable<ResponseBody>
    }

    init {
        dataReceiver.register(context, notificationCreator)
    }

    /** Emits SUCCESS once the server took the token, or an error (an HTTP status outside 2xx included). */
    fun register(): Observable<PushApiResult> = Observable.fromCallable { deviceToken() }
        .flatMap { token ->
            val json = JSONObject().put("token", token).put("language", locale.language).toString()
            retrofit.create(PushApi::class.java).register(RequestBody.create(MediaType.parse("application/json"), json))
        }
        .map { PushApiResult.SUCCESS }
        .subscribeOn(Schedulers.io())

    /** FCM gives one token per install: made once and kept. */
    private fun deviceToken(): String {
        val preferences = context.getSharedPreferences("rx_fcm", Context.MODE_PRIVATE)
        return preferences.getString("token", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("token", it).apply() }
    }
}
