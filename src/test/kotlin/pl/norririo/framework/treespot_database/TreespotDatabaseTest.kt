/*
 * Exercises TreespotDatabaseManager's update from the test data server and the SQL builders over
 * the SQLite content it saves. setUp waits for the new database file App makes for each test, so
 * every test begins from it. Progress reports from the download task and from updateFromApi are
 * gathered in states and compared with TreespotDatabaseUpdater's task constants. The query, count
 * and ids helpers run raw or builder SQL on the readable database and read a cursor's first column
 * or pass it to a converter.
 */
package pl.norririo.framework.treespot_database

import android.database.Cursor
import java.io.IOException
import java.net.ServerSocket
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_database.updateService.UpdateFinishedGateway
import pl.norririo.framework.core_database.updater.TreespotDatabaseUpdater
import pl.norririo.framework.core_treespot_framework.backgroundTask.DownloadDatabaseTask
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteNodeSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemCategoryTable
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

@RunWith(RobolectricTestRunner::class)
class TreespotDatabaseTest {

    /**
     * The manager is one shared object, so its memory and current database carry over between
     * calls within a test.
     */
    private val manager = TreespotDatabaseManager
    /**
     * Each TaskState reported through a callback, in the order reported.
     */
    private val states = mutableListOf<TaskState>()

    /**
     * The new database file App creates for each test (its configured address is unreachable; the
     * stand-in's treespot.baseUrl replaces it); set up by App on another thread, so waited for.
     */
    @Before
    fun setUp() {
        // When appRecreationJob is null, the safe call skips join and nothing is waited for.
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
    }

    @Test
    fun downloadTaskFillsSqliteAndASecondRunIsNotNeeded() {
        // Subscribed before the task runs so the update-finished emission is recorded by the
        // TestObserver.
        val updates = UpdateFinishedGateway.databaseUpdateEmitter.test()
        val task = DownloadDatabaseTask("updateDatabaseTask", manager)

        // The assertions below run right after execute, so the whole check and download has
        // finished by the time it returns.
        task.execute({ states += it })

        // Only the first two states are compared; the states after them carry the download
        // progress, and the last one is at 100.
        assertEquals(listOf(TreespotDatabaseUpdater.updateCheckTask, TreespotDatabaseUpdater.downloadTask), states.take(2))
        assertEquals(100, states.last().progress)
        assertEquals(18, count("SELECT count(*) FROM item"))
        assertEquals(40, count("SELECT count(*) FROM route_point"))
        assertEquals(ControlledDatabase.State.DATA_SAVED, manager.currentDatabase.dataReady.blockingFirst())
        // Exactly one update-finished notice comes from the first run.
        updates.assertValueCount(1)

        states.clear()
        // With the content already saved, the rerun of the same task reports only the check and
        // the not-needed state.
        task.execute({ states += it })
        assertEquals(listOf(TreespotDatabaseUpdater.updateCheckTask, TreespotDatabaseUpdater.updateNotNeededTask), states)
    }

    @Test
    fun unreachableServerFailsTheUpdateAndSavesNothing() {
        val time = manager.memory.lastModifiedTime
        // Binding port 0 takes a free port and use closes the socket again, leaving a port nothing
        // listens on.
        val closedPort = ServerSocket(0).use { it.localPort }

        // The connection error comes out of updateFromApi as an IOException; it is not turned into
        // a reported state.
        assertThrows(IOException::class.java) {
            manager.updateFromApi({ states += it }, createDefaultRetrofit("http://127.0.0.1:$closedPort/"))
        }
        assertEquals(listOf(TreespotDatabaseUpdater.updateCheckTask), states)
        // The last-modified time is unchanged after the failure, so a later update still runs.
        assertEquals(time, manager.memory.lastModifiedTime)
        assertEquals(0, count("SELECT count(*) FROM item"))
    }

    @Test
    fun buildersSelectTheRightRowsAndAnUpdateKeepsThePlanner() {
        // Fills the database directly through the manager, without the background task.
        manager.updateFromApi({}, createDefaultRetrofit(manager.baseUrl))

        // ids reads the first column, so the builder's id is expected there; places of main
        // category 1 are 101, 102 and 107.
        assertEquals(listOf(101, 102, 107), ids(ItemSqlBuilder().withSimple()
            .filterByType { FilterOption.EQ(it, ItemType.PLACE) }.filterByMainCategoryId { FilterOption.EQ(it, 1) }))
        assertEquals(listOf(201, 202), ids(ItemSqlBuilder().withSimple().withTripAttributes()))
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        val day = 24 * 3600 * 1000L
        // Events only, starting more than two days from now, sorted by start date descending.
        val events = ItemSqlBuilder().withSimple().withDateStart().filterByType { it.isEvent }.sortByDateStart { SortOption.DESC(it) }
            .filterByStartDate { FilterOption.GT(it, Date(Date().time + 2 * day).toDefaultString()) }
        assertEquals(listOf(304, 302, 301), ids(events))
        // a new filter on the same column replaces the former one
        events.filterByStartDate { FilterOption.GT(it, Date().toDefaultString()).addAnd(FilterOption.LT(it, Date(Date().time + 4 * day).toDefaultString())) }
        // In the new window from now to four days on, 304 and 302 no longer match and 303 now
        // does.
        assertEquals(listOf(301, 303), ids(events))
        val nodes = RouteNodeSqlBuilder().withAll()
        assertEquals(listOf(2), ids(nodes.filterById { FilterOption.EQ(it, 2) }))
        // The reused builder's second filterById replaces the first, since only node 3 comes back.
        assertEquals(listOf(3), ids(nodes.filterById { FilterOption.EQ(it, 3) }))
        // Segments of trip 201 are compared sorted because the query's order is not asserted.
        assertEquals(listOf(1, 2, 3), ids(RouteSegmentSqlBuilder().withReversed().filterByTripId { FilterOption.IN(it, listOf(201)) }).sorted())

        // A minimal converter that turns each row into a list: createInstance seeds it with the id
        // and convert appends the name column.
        val names = object : ConverterImpl<MutableList<Any>>() {
            override val columns: MutableList<String?> get() = mutableListOf(ItemCategoryTable.Translation.NAME)
            override fun createInstance(id: Int) = mutableListOf<Any>(id)
            override fun convert(cursor: Cursor, entity: MutableList<Any>): Int {
                isCorrect(indexes[0]) { entity.add(cursor.getString(it)) }
                return 1
            }
        }
        // The subcategories of category 2, with their names.
        val subCategories = CategorySqlBuilder().withName().filterByParentId { FilterOption.EQ(it, 2) }.buildSql()
        assertEquals(listOf(listOf(5, "Jeziora"), listOf(6, "Rezerwaty i pomniki przyrody")),
            query(subCategories.sql, subCategories.argsArray) { names.convertAll(it) })

        // A planner row added by hand, to check that it survives a full update.
        manager.currentDatabase.writableDatabase.execSQL("INSERT INTO planner VALUES (?, ?)", arrayOf(103, "REGULAR_TREESPOT"))
        // Resetting the last-modified time to 0 makes the next updateFromApi download again rather
        // than find the data current; here the call returns true.
        manager.memory.lastModifiedTime = 0
        assertEquals(true, manager.updateFromApi({}, createDefaultRetrofit(manager.baseUrl)))
        // Item 103 is still in the planner after the second download.
        assertEquals(listOf(103), ids(ItemSqlBuilder().withSimple().filterByPlanner()))
    }

    /**
     * use closes the cursor once read returns, so read must take everything it needs from the
     * cursor before returning.
     */
    private fun <T> query(sql: String, args: Array<String>?, read: (Cursor) -> T): T =
        manager.currentDatabase.readableDatabase.rawQuery(sql, args).use(read)

    /**
     * The single result row's first column.
     */
    private fun count(sql: String) = query(sql, null) { it.moveToFirst(); it.getInt(0) }

    /**
     * Reads column 0 of each row until moveToNext fails; an empty result gives an empty list.
     */
    private fun ids(builder: SqlBuilder) = builder.buildSql().let { sql ->
        query(sql.sql, sql.argsArray) { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getInt(0) else null }.toList() }
    }
}
