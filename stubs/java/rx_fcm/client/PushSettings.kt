/*
 * Stand-in for the push library's rx_fcm.client.PushSettings (push over FCM, which no registry here
 * serves): how an app takes part in push.
 */
package rx_fcm.client

sealed class PushSettings {
    object NoPush : PushSettings()

    /** Push with device registration through [pushFacade]. */
    class WithPush(val pushFacade: FcmPushFacade, val notificationCreator: AbstractNotificationCreator) : PushSettings()

    /** Push without registration: the app registers [dataReceiver] itself. */
    class WithSimplePush(val dataReceiver: PushDataReceiver, val notificationCreator: AbstractNotificationCreator) : PushSettings()
}
