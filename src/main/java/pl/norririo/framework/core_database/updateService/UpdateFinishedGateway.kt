package pl.norririo.framework.core_database.updateService

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase

/**
 * Where the end of a content update is announced, for the parts built on the content (the router).
 */
object UpdateFinishedGateway {

    /**
     * Emits the database whose new content has just been saved.
     */
    val databaseUpdateEmitter: Subject<ControlledDatabase> = PublishSubject.create()
}
