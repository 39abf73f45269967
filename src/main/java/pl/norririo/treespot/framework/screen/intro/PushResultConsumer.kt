package pl.norririo.treespot.framework.screen.intro

import io.reactivex.functions.Consumer
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import rx_fcm.client.PushApiResult

/**
 * Logs how the device's push registration ended (ERROR when it failed).
 */
object PushResultConsumer : Consumer<PushApiResult> {
    override fun accept(result: PushApiResult) = BaseTreespotApplication.logger.logln("push registration: $result")
}
