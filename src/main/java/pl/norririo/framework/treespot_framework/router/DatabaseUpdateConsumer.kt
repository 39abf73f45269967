package pl.norririo.framework.treespot_framework.router

import io.reactivex.functions.Consumer
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase

/**
 * Downloads the trips' GPX files and rebuilds the router once a content update is saved, since the
 * trips may have changed.
 */
class DatabaseUpdateConsumer : Consumer<ControlledDatabase> {
    override fun accept(database: ControlledDatabase) = NewRouterInitializationService.defaultStart()
}
