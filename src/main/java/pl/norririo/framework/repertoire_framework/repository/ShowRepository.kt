package pl.norririo.framework.repertoire_framework.repository

import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.repertoire_framework.converters.ShowConverter
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.ShowSqlBuilder

/**
 * Loads shows from the content database, as a list and one at a time.
 */
class ShowRepository : Repository<Show>(ShowConverter(), TreespotDatabaseManager) {
    val showListCreator = listCreator<ShowSqlBuilder, Show>()
    val showCreator = itemCreator<ShowSqlBuilder, Show>()
}
