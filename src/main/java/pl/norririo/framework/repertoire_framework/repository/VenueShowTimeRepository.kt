package pl.norririo.framework.repertoire_framework.repository

import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.repertoire_framework.converters.VenueWithShowConverter
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.VenueWithShow
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.VenueShowTimeSqlBuilder

/**
 * Loads show times at venues from the content database, as a list and one at a time.
 */
class VenueShowTimeRepository : Repository<VenueWithShow>(VenueWithShowConverter(), TreespotDatabaseManager) {
    val venueShowTimeListCreator = listCreator<VenueShowTimeSqlBuilder, VenueWithShow>()
    val venueShowTimeCreator = itemCreator<VenueShowTimeSqlBuilder, VenueWithShow>()
}
