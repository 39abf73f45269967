/*
 * Declares the settings each app must give the framework: push, database, fonts, value formatting,
 * map camera and offline-map bounds, and the intro activity and background service classes. A few
 * members carry defaults that a subclass may override.
 */
package pl.norririo.framework.core_treespot_framework.configuration

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings

import rx_fcm.client.PushSettings

abstract class AbstractApplicationSettings {
    abstract val pushSettings: PushSettings
    abstract val introActivityClass: Class<*>
    abstract val backgroundTaskServiceClass: Class<*>
    abstract val placeHolderDrawable: Int
    abstract val valuesFormatter: ValuesFormatter
    abstract val fontSettings: BaseFontSettings
    abstract val databaseSettings: AbstractDatabaseSettings
    abstract val baseCameraUpdateIngredients: Pair<LatLng, Float>
    /**
     * Returns -1 for any input unless a subclass overrides it.
     */
    open fun calculateTripDuration(distance: Double, categoryId: Int, id: Int): Int = -1
    abstract val offlineMapsBounds: LatLngBounds
    open val menuDefaultDirection = 1
    /**
     * The placeholder, read on each access, so a subclass's placeHolderDrawable is set by then.
     */
    open val errorDrawable: Int get() = placeHolderDrawable
    /**
     * Offline maps default to zoom levels 7 through 14.
     */
    open val minOfflineMapsZoom = 7
    open val maxOfflineMapsZoom = 14
}
