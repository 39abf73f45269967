/*
 * Defines the string keys that name background service tasks, plus general markers that control a
 * run rather than naming a task.
 */
package pl.norririo.framework.core.taskSystem

interface ServiceTaskConstants {
    companion object {
        //GENERAL
        const val CANCEL = "cancel"
        /**
         * This key is removed from the extras when a retry button is built, so a retry does not
         * restart every task.
         */
        const val START_ALL = "startAllAction"
        /**
         * The retry button adds this marker; a start command that carries it pushes the retry task
         * state.
         */
        const val RETRY = "retry"

        //IMAGE_SERVICES
        const val DOWNLOAD_MAP_TASK = "downloadMapTask"
        const val DOWNLOAD_PICTURES_TASK = "downloadPicturesTask"
        const val DOWNLOAD_GPX_TASK = "downloadGpxTask"
        const val CLEAR_IMAGE_CACHE = "clearImageCache"

        //DATABASE_SERVICES
        const val UPDATE_DATABASE_TASK = "updateDatabaseTask"
        const val UPDATE_DATABASE_FROM_ASSSETS_TASK = "updateDatabaseFromAssetsTask"

        //MAP_SCREEN_SERVICES
        const val LOAD_ROUTER_PARAM_COLORS = "loadRouterParamColors"
        const val CREATE_BASE_ROUTER_TASK = "createBaseRouterTask"
        const val CREATE_NAVIGATION_ROUTER_TASK = "createNavigationRouterTask"
        const val CREATE_ANY_ROUTER_TASK = "createAnyRouterTask"
        const val LOAD_GPX_FILES = "loadGpxFiles"

        //AUDIO_SERVICES
        const val DOWNLOAD_AUDIO_TASK = "downloadAudioTask"
    }
}
