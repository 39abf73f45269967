package pl.norririo.framework.core_database.sqlBuilderSystem

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

/**
 * Base of the app's SQL builders. A filter set on a column replaces the one set on it before, so
 * one builder can be filtered again (another id, other dates) and built anew; a join is added once.
 */
abstract class BaseSqlBuilder : SqlBuilder() {

    private val columnFilters = HashMap<String, FilterOption>()

    protected fun <C : CharSequence> filterOn(column: C, func: (C) -> FilterOption) {
        val option = func(column)
        columnFilters.put(column.toString(), option)?.let { filterCreator.options.remove(it) }
        filterCreator.options.add(option)
    }

    protected fun join(table: String, leftColumn: String, rightColumn: String) {
        if (joins.none { it.table == table }) joins.add(InnerJoin(table, leftColumn, rightColumn))
    }
}
