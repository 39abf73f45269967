package pl.norririo.framework.core_database

import pl.norririo.framework.core.configuration.ModulesInitializator
import pl.norririo.framework.core_database.main.DatabaseInterferer

/**
 * The database layer of the application, set up once before any database manager is built.
 */
object DatabaseApplication : ModulesInitializator<DatabaseInitializator> {

    /**
     * Keeps the application context where interferers and the views built on the database reach it.
     */
    override fun initialize(initializator: DatabaseInitializator): DatabaseApplication {
        DatabaseInterferer.Memory.context = initializator.application
        return this
    }
}
