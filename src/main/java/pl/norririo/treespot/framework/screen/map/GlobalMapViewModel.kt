/*
 * Supplies the global map's fixed title, a repository that reads trip rows as SimpleTrip, and the
 * query builder that selects those trips.
 */
package pl.norririo.treespot.framework.screen.map

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.treespot.framework.R

/**
 * The state of the global map, whose trips are read as list rows and whose points of interest
 * are places.
 */
class GlobalMapViewModel : AbstractMapViewModel<SimpleTrip, SimpleItem>() {

    /**
     * The title is read once from resources when the view model is created and never changes
     * afterwards.
     */
    override val titleProvider = RxRelay(BaseTreespotApplication.application.getString(R.string.map))

    override val tripRepository = ItemRepository(SimpleTripConverter())

    /**
     * The builder selects the simple item columns plus the trip attributes, for rows that
     * tripRepository converts with SimpleTripConverter.
     */
    override val tripSqlBuilder: ItemSqlBuilder = ItemSqlBuilder().withSimple().withTripAttributes()
}
