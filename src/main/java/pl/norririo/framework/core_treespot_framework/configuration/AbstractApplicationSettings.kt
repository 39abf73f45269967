package pl.norririo.framework.core_treespot_framework.configuration

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings

import rx_fcm.client.PushSettings

abstract class AbstractApplicationSettings {
    abstract fun getPushSettings(): PushSettings
    abstract fun getIntroActivityClass(): Class<*>
    abstract fun getBackgroundTaskServiceClass(): Class<*>
    abstract fun getPlaceHolderDrawable(): Int
    abstract fun getValuesFormatter(): ValuesFormatter
    abstract fun getFontSettings(): BaseFontSettings
    abstract fun getDatabaseSettings(): AbstractDatabaseSettings
    abstract fun getBaseCameraUpdateIngredients(): Pair<LatLng, Float>
    /**
     * Returns -1 unless a subclass overrides it.
     */
    open fun calculateTripDuration(distance: Double, categoryId: Int, id: Int): Int = -1
    abstract fun getOfflineMapsBounds(): LatLngBounds
    open val menuDefaultDirection = 1
    /**
     * Computed once, when the object is built, from getPlaceHolderDrawable().
     */
    open val errorDrawable = getPlaceHolderDrawable()
    /**
     * The default offline map zoom range is 7 to 14.
     */
    open val minOfflineMapsZoom = 7
    open val maxOfflineMapsZoom = 14
}
