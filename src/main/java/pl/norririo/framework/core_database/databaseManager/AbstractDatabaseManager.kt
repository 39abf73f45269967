/*
 * Manages a list of database configurations, one per group, and the single ControlledDatabase of
 * the active group, and refreshes its contents from a remote API. initialize must run first: it
 * fills the lateinit application and configurations, which the lazy memory needs, and picks the
 * configuration whose group id matches the stored current group. The database is built lazily
 * through prepareDatabase, which appends "1" to the configured file name. updateFromApi fetches
 * the remote update time and asks the subclass, through compareTime, whether to download. If so,
 * it saves the data through a Saver, records completion flags in memory and calls
 * notifyDatabaseUpdated.
 */
package pl.norririo.framework.core_database.databaseManager

import android.app.Application

import pl.norririo.framework.core.configuration.ModulesInitializator
import pl.norririo.framework.core.extensions.executeAsResponseModel
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.updater.TreespotDatabaseUpdater
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.library.state.ResponseModel

import retrofit2.Call
import retrofit2.Retrofit

abstract class AbstractDatabaseManager :
    ModulesInitializator<DatabaseManagerInitializator> {

    lateinit var configurations: List<DatabaseConfiguration>

    lateinit var application: Application

    private lateinit var foundDatabase: DatabaseConfiguration

    private var nullableCurrentDatabase: ControlledDatabase? = null

    /**
     * The preference store is always named after the first configuration, whatever the group. It
     * throws if the list is empty, and it needs initialize to have set configurations and
     * application.
     */
    val memory: DatabaseManagerMemory by lazy {
        DatabaseManagerMemory(configurations.first().preferencesName, application)
    }

    var wasUpdated: Boolean = false

    fun createDatabase() {
        nullableCurrentDatabase =
            prepareDatabase(
                foundDatabase
            )
    }

    /**
     * Assumes group ids start at 1 and match list positions, so group 1 reads index 0. The value
     * is computed once on first read, so a later switchDatabaseGroup does not change it.
     */
    val baseUrl: String by lazy {
        configurations[memory.currentGroupId - 1].apiBaseAddress
    }

    abstract fun fetchData(retrofit: Retrofit): Call<List<UpdateModel>>

    abstract fun fetchUpdateTime(retrofit: Retrofit): Call<UpdateTimeModel>

    abstract fun compareTime(timeModel: UpdateTimeModel): Boolean

    abstract fun saveUpdateTime(timeModel: UpdateTimeModel)

    abstract fun notifyDatabaseUpdated()

    override fun initialize(initializator: DatabaseManagerInitializator): AbstractDatabaseManager {
        application = initializator.app

        configurations = initializator.databaseConfigurations

        // Reading memory here is the first access of the lazy store, so application and
        // configurations must be assigned above this line.
        foundDatabase =
            configurations.find { it.groupdId == memory.currentGroupId }
                ?: throw RuntimeException("Inconsistent in database configurations (check DatabaseConfiguration list from TreespotApplication)")

        return this
    }

    /**
     * Reuses the database made by createDatabase, or builds one and caches it on first read.
     */
    val currentDatabase: ControlledDatabase
        get() {
            return nullableCurrentDatabase ?: prepareDatabase(
                foundDatabase
            ).also {
                nullableCurrentDatabase = it
            }
        }

    val lastUpdateTime: Long
        get() {
            return memory.lastModifiedTime
        }

    /**
     * Only changes the stored group id; foundDatabase, the cached database and baseUrl keep the
     * values chosen earlier.
     */
    fun switchDatabaseGroup(groupId: Int) {
        memory.currentGroupId = groupId
    }

    /**
     * Strips ".db" and re-adds it after the suffix, e.g. "trees.db" or "trees" with "1" both give
     * "trees1.db".
     */
    private fun addSufixToName(dataBaseName: String, suffix: String): String {
        var name = dataBaseName

        if (name.endsWith(".db")) {
            name = name.replace(".db", "")
        }

        return name + suffix + ".db"
    }

    private fun prepareDatabase(
        foundDatabase: DatabaseConfiguration
    ): ControlledDatabase {

        val configuration = foundDatabase
            .copy(
                dataBaseName = addSufixToName(
                    foundDatabase.dataBaseName,
                    "1"
                )
            )

        return createDatabase(configuration)
    }

    private fun createDatabase(
        foundConfiguration: DatabaseConfiguration
    ): ControlledDatabase {

        return ControlledDatabase(
            configuration = foundConfiguration,
            databaseManager = this,
            application = application
        )
    }

    fun updateFromApi(
        taskReceiver: (state: TaskState) -> Unit,
        retrofit: Retrofit
    ): Boolean {

        taskReceiver(
            TreespotDatabaseUpdater.updateCheckTask
        )

        val saver = Saver(
            database = currentDatabase
        )

        // Blocks on the call; InProgress yields false and a Failure rethrows its error to the
        // caller.
        val response = executeAsResponseModel(
            call = fetchUpdateTime(retrofit)
        )

        return when (response) {
            is ResponseModel.InProgress -> false
            is ResponseModel.Success -> updateDatabase(
                taskReceiver,
                response.data,
                saver,
                retrofit
            )
            is ResponseModel.Failure -> throw response.error
        }
    }

    private fun updateDatabase(
        taskReceiver: (state: TaskState) -> Unit,
        data: UpdateTimeModel,
        saver: Saver,
        retrofit: Retrofit
    ): Boolean {

        // The subclass decides from the remote time whether local data is stale.
        val updateNecessary = compareTime(
            timeModel = data
        )

        if (updateNecessary) {
            taskReceiver(TreespotDatabaseUpdater.downloadTask)
            val response = executeAsResponseModel(
                call = fetchData(retrofit)
            )
            when (response) {
                is ResponseModel.InProgress -> Unit
                is ResponseModel.Success -> {
                    saver.saveData(
                        data = response.data,
                        internetCheckPerIteration = true,
                        taskReceiver = taskReceiver
                    )
                    // Stored only after saveData returns, so a save that throws leaves the old
                    // time and the next check repeats the download.
                    saveUpdateTime(
                        timeModel = data
                    )
                    setCompletedState()
                    notifyDatabaseUpdated()
                }
                is ResponseModel.Failure -> throw response.error
            }
        } else {
            taskReceiver(TreespotDatabaseUpdater.updateNotNeededTask)
        }
        return updateNecessary
    }

    /**
     * Flags both structure and data as saved under the suffixed file name of the current database,
     * so the memory keys look like "trees1.db_data".
     */
    private fun setCompletedState() {
        memory.setDatabaseDataSaved(
            currentDatabase.databaseConfiguration.dataBaseName,
            true
        )
        memory.setDatabaseStructureSaved(
            currentDatabase.databaseConfiguration.dataBaseName,
            true
        )
        currentDatabase.setDatabaseState(TreespotDatabaseUpdater.successState)
        wasUpdated = true
    }
}
