package pl.norririo.framework.core_database.updater

import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase

/**
 * The states a content update goes through, as the progress notification shows them.
 */
object TreespotDatabaseUpdater {
    val updateCheckTask = TaskState("Sprawdzanie aktualizacji bazy danych", indeterminate = true)
    val downloadTask = TaskState("Pobieranie bazy danych", indeterminate = true)

    /**
     * Copied with the progress of the save.
     */
    val saveTask = TaskState("Zapisywanie bazy danych")
    val updateNotNeededTask = TaskState("Baza danych jest aktualna", progress = 100)

    /**
     * The state of a database whose content has been saved.
     */
    val successState = ControlledDatabase.State.DATA_SAVED
}
