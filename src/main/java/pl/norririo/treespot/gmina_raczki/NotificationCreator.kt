/*
 * Turns an incoming push message into a platform notification. The title is the app name, the
 * accent colour is red and the small icon is the launcher icon. The channel id and channel name
 * both come from string resources.
 */
package pl.norririo.treespot.gmina_raczki

import android.content.Intent
import android.graphics.Color

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.gmina_raczki.splash.SplashActivity

import rx_fcm.Message
import rx_fcm.client.AbstractNotificationCreator

/**Creates notification from push  and  send it to the platform to display*/
object NotificationCreator : AbstractNotificationCreator() {

    override fun getBaseNotColor()= Color.RED

    override fun getSmallIconResId() = R.mipmap.ic_launcher

    override fun getChannelId() = BaseTreespotApplication.application.getString(R.string.channel_id)

    override fun getChannelName() = BaseTreespotApplication.application.getString(R.string.treespot_events)

    override fun getTitle() = BaseTreespotApplication.application.getString(R.string.app_name)

    /**
     * A payload with a "url" key produces a link notification; any other payload produces one that
     * opens SplashActivity. In both cases a null body becomes an empty string.
     */
    override fun parseNotificationData(message: Message) {
        if (message.payload().containsKey("url")) createUrlNot(BaseTreespotApplication.application, message.notification().body?:"", message.payload().getString("url"))
        else createIntentNot(BaseTreespotApplication.application, message.notification().body?:"", Intent(BaseTreespotApplication.application, SplashActivity::class.java))
    }

}
