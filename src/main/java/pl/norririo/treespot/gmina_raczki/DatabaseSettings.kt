/*
 * Registers a single database configuration (version 40, with the planner interferer) with the
 * framework. It also points the framework at the local router settings and the treespot database
 * manager, and switches multimedia translation on.
 */
package pl.norririo.treespot.gmina_raczki

import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer

/**Main configuration of application*/
object DatabaseSettings : AbstractDatabaseSettings() {
    /**
     * The custom getter builds a new list and a new mutable interferer list on every read, so
     * changes made to a returned list are not kept.
     */
    override val databaseConfigurations: List<DatabaseConfiguration>
        get() = listOf(
            DatabaseConfiguration(
                databaseVersion = 40, baseUrl = "https://tourism-data.example/",
                interferers = mutableListOf<DatabaseInterferer>(PlannerInterferer)
            )
        )
    override val multimediaTranslationEnabled = true
    override val routerSettings: AbstractRouterSettings = RouterSettings
    override val databaseManager: AbstractDatabaseManager = TreespotDatabaseManager
}
