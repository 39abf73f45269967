package pl.norririo.framework.core_database.databaseManager

import android.app.Application
import pl.norririo.framework.core_database.main.DatabaseConfiguration

/**
 * What a database manager is set up from: the application and its database groups.
 */
class DatabaseManagerInitializator(val app: Application, val databaseConfigurations: List<DatabaseConfiguration>)
