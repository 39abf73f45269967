/*
 * Builds the query of static pages by chained calls on one builder: withImages and withContent add
 * those columns, and filterBySlug narrows the pages by their slug.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.PageTable
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The query of static pages.
 */
class PageSqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = PageTable.Columns.ID

    override fun getTableName() = PageTable.TABLE_NAME

    fun withImages() = apply { columns.add(PageTable.Columns.IMAGES) }

    fun withContent() = apply { columns.add(PageTable.Columns.CONTENT) }

    /**
     * func gets page.slug and returns the condition on it.
     */
    fun filterBySlug(func: (String) -> FilterOption) = apply { filterOn(PageTable.Columns.SLUG, func) }
}
