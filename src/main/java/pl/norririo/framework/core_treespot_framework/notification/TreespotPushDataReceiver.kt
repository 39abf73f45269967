package pl.norririo.framework.core_treespot_framework.notification

import rx_fcm.client.PushDataReceiver

/**
 * The framework's receiver of push messages: each message goes on to the application's
 * notification creator, which posts it.
 */
class TreespotPushDataReceiver : PushDataReceiver()
