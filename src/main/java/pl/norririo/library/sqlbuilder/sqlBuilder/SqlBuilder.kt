package pl.norririo.library.sqlbuilder.sqlBuilder

import pl.norririo.library.sqlbuilder.filter.FilterCreator
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin

/**
 * Builds one SELECT over a table: the id column and the columns added, its joins, the WHERE
 * conditions and the ORDER BY terms. Chained methods change the builder and return it.
 */
abstract class SqlBuilder {
    abstract fun idColumn(): String
    abstract fun getTableName(): String

    val columns: MutableList<String> = mutableListOf()
    val joins: MutableList<InnerJoin> = mutableListOf()
    val filterCreator = FilterCreator()
    val sortOptions: MutableList<SortOption> = mutableListOf()

    open fun addFilterOption(filterOption: FilterOption): SqlBuilder {
        filterCreator.options.add(filterOption)
        return this
    }

    fun <C : CharSequence> addSort(column: C, func: (C) -> SortOption) {
        sortOptions.add(func(column))
    }

    /**
     * Each column is selected once, the id column first; with [distinct] equal rows come once.
     */
    open fun buildSql(distinct: Boolean = false): RawSql {
        val selected = (listOf(idColumn()) + columns).distinct().joinToString(", ")
        val sql = StringBuilder("SELECT ${if (distinct) "DISTINCT " else ""}$selected FROM ${getTableName()}")
        joins.forEach { sql.append(" ").append(it.clause) }
        if (filterCreator.options.isNotEmpty()) sql.append(" WHERE ").append(filterCreator.clause)
        if (sortOptions.isNotEmpty()) sql.append(" ORDER BY ").append(sortOptions.joinToString(", ") { it.clause })
        return RawSql(sql.toString(), filterCreator.args)
    }
}
