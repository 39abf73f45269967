package pl.norririo.framework.core_database.configuration

import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration

/**
 * The database part of an application's configuration: its database groups, its router and the
 * manager that keeps the databases.
 */
abstract class AbstractDatabaseSettings {
    abstract val databaseConfigurations: List<DatabaseConfiguration>

    /**
     * Whether multimedia come translated; off unless an application switches it on.
     */
    open val multimediaTranslationEnabled: Boolean = false
    abstract val routerSettings: AbstractRouterSettings
    abstract val databaseManager: AbstractDatabaseManager
}
