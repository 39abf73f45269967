/*
 * Defines string keys for arguments passed to background service tasks, such as elevation and
 * offline map settings.
 */
package pl.norririo.framework.core.taskSystem

interface ServiceTaskArguments {
    companion object {
        const val ELEVATION_MODEL = "elevationModel"
        const val OFFLINE_MAP_BOUNDS = "offlineMapsBounds"
        const val MIN_OFFLINE_MAP_ZOOM = "minOfflineMapsZoom"
        const val MAX_OFFLINE_MAP_ZOOM = "maxOfflineMapsZoom"
    }
}
