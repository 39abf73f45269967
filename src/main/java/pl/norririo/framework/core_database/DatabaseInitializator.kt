package pl.norririo.framework.core_database

import android.app.Application
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings

/**
 * What DatabaseApplication is set up from.
 */
class DatabaseInitializator(val application: Application, val databaseSettings: AbstractDatabaseSettings)
