package pl.norririo.treespot.gmina_raczki

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.notification.TreespotPushDataReceiver

import rx_fcm.client.FcmPushFacade

/**Push Facade that translates FCM push notifications to Toast or Notifications.*/
object PushFacade : FcmPushFacade( BaseTreespotApplication.application, getRetrofit(),
    TreespotPushDataReceiver(),//Send notification data to framework or others.
    NotificationCreator,//Creates push notification on the platform
    getLocale())
