package pl.norririo.treespot.framework.screen.intro

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import rx_fcm.client.PushApiResult
import rx_fcm.client.PushSettings

/**
 * The step after the push facade's registration: its register() has already posted the device
 * token to the data server, so the result of [pushSettings]' facade goes on as it is.
 */
class PushRegistrationMapper(@Suppress("unused") private val pushSettings: PushSettings.WithPush) :
    Function<PushApiResult, ObservableSource<PushApiResult>> {
    override fun apply(result: PushApiResult): ObservableSource<PushApiResult> = Observable.just(result)
}
