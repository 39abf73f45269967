/*
 * Supplies the settings singleton the framework reads (fonts, database, push, formatter and
 * service classes) plus this deployment's offline map region and starting camera.
 */
package pl.norririo.treespot.gmina_raczki

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseFontSettings
import pl.norririo.framework.treespot_framework.formatter.DefaultValuesFormatter
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.gmina_raczki.service.BackgroundTaskService

import rx_fcm.client.PushSettings

object ApplicationSettings: AbstractApplicationSettings() {

    override val fontSettings: BaseFontSettings = FontSettings
    override val backgroundTaskServiceClass: Class<out Any> = BackgroundTaskService::class.java
    override val valuesFormatter: ValuesFormatter = DefaultValuesFormatter
    override val databaseSettings: AbstractDatabaseSettings = DatabaseSettings
    /**
     * lazy delays building the push settings until first read, so PushFacade and
     * NotificationCreator are touched only when push is used.
     */
    override val pushSettings: PushSettings by lazy { PushSettings.WithPush(PushFacade, NotificationCreator) }
    /**
     * LatLngBounds takes the south-west corner first, then the north-east, spanning latitude
     * 53.927666–54.063602 and longitude 22.660673–22.902969.
     */
    override val offlineMapsBounds: LatLngBounds = LatLngBounds(
            LatLng(53.927666, 22.660673),
            LatLng(54.063602, 22.902969))
    /**
     * Holds the starting camera target, which lies inside offlineMapsBounds, and zoom 6.0.
     */
    override val baseCameraUpdateIngredients: Pair<LatLng, Float> = Pair(LatLng(53.990117, 22.788294), 6.0f)
    override val placeHolderDrawable: Int = R.drawable.nophoto
    override val introActivityClass: Class<out Any> = IntroActivity::class.java
    override val menuDefaultDirection: Int = 1
    const val PUSH_EVENT_NAME = "broadcast"
}
