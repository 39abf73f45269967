/*
 * Runs SqlBuilder output against an in-memory SQLite database. A small subclass names the item
 * table and its id column. Filters, a join and sorts are added, and buildSql returns a RawSql
 * whose text and argument array go straight to rawQuery. Each test checks the bound arguments and
 * the ids returned. A value written into the SQL text instead of bound would give wrong rows or a
 * syntax error.
 */
package pl.norririo.library.sqlbuilder

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

@RunWith(RobolectricTestRunner::class)
class SqlBuilderTest {

    /**
     * Gives only the table and the id column. item.id comes back as column 0, which ids reads.
     */
    private class ItemBuilder : SqlBuilder() {
        override fun idColumn() = "item.id"
        override fun getTableName() = "item"
    }

    /**
     * create(null) opens a database with no file. JUnit builds a new instance for each test, so
     * each test starts from these rows.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE category (id INTEGER, title TEXT)")
        execSQL("CREATE TABLE item (id INTEGER, name TEXT, category_id INTEGER, date_start TEXT, parent_id INTEGER)")
        execSQL("INSERT INTO category VALUES (1, 'Kościoły'), (2, 'Szlaki')")
        // The doubled quote stores O'Brien. Only item 3 has a parent_id.
        execSQL("INSERT INTO item VALUES (1, 'Ratusz', 1, '2024-05-01 10:00:00', NULL), (2, 'O''Brien', 1, '2024-05-03 10:00:00', NULL)," +
                " (3, 'Młyn', 2, '2024-05-02 10:00:00', 7), (4, 'Most', 2, '2024-06-01 10:00:00', NULL)")
    }

    /**
     * Collects column 0 of every row in order. use closes the cursor.
     */
    private fun ids(rawSql: RawSql) = db.rawQuery(rawSql.sql, rawSql.argsArray).use { c ->
        generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList()
    }

    @Test
    fun filtersJoinAndSortRunAsParameterisedSql() {
        val builder = ItemBuilder().apply {
            columns.add("category.title")
            joins.add(InnerJoin("category", "category.id", "item.category_id"))
            // GT and LT joined by addAnd make an open window, and both bounds are passed as args
            // in that order.
            filterCreator.addToFilter("item.date_start") {
                FilterOption.GT(it, "2024-05-01 12:00:00").addAnd(FilterOption.LT(it, "2024-05-31 23:59:00"))
            }
            // Item 1 starts before the lower bound and item 4 after the upper one. Descending
            // start time puts item 2 before item 3.
            addSort("item.date_start") { SortOption.DESC(it) }
        }
        // rawSql.args lists the bound values, and the next assertion checks them.
        val rawSql = builder.buildSql()
        assertEquals(listOf("2024-05-01 12:00:00", "2024-05-31 23:59:00"), rawSql.args)
        assertEquals(listOf(2, 3), ids(rawSql))

        // The new filters combine with the window so that all must hold. ISNULL drops item 3, and
        // the title match on the joined category keeps item 2.
        builder.addFilterOption(FilterOption.ISNULL("item.parent_id"))
        builder.addFilterOption(FilterOption.EQ("category.title", "Kościoły"))
        // buildSql is called again, so the options added after the first build are included.
        assertEquals(listOf(2), ids(builder.buildSql()))
    }

    @Test
    fun valuesStayDataAndInListsMatchEachValue() {
        // A quote in a value would break SQL text built by concatenation.
        assertEquals(listOf(2), ids(ItemBuilder().addFilterOption(FilterOption.EQ("name", "O'Brien")).buildSql()))
        // IN matches each listed value whatever the list's order. The ascending sort then gives 1,
        // 3, 4.
        assertEquals(listOf(1, 3, 4), ids(ItemBuilder().addFilterOption(FilterOption.IN("item.id", listOf(4, 1, 3))).apply {
            addSort("item.id") { SortOption.ASC(it) }
        }.buildSql()))
        // An empty IN list returns no rows, and rawQuery runs the built SQL.
        assertEquals(emptyList<Int>(), ids(ItemBuilder().addFilterOption(FilterOption.IN("item.id", emptyList())).buildSql()))
    }
}
