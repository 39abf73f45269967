/*
 * Builds the query of route graph nodes by chained calls on one builder: withAll adds their
 * position and elevation, and filterById sets a condition on the node id.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.RouteNodeTable
import pl.norririo.framework.treespot_database.tables.treespotTable.RouteNodeTable.Columns.Companion as Node
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The query of the route graph's nodes.
 */
class RouteNodeSqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = Node.ID

    override fun getTableName() = RouteNodeTable.TABLE_NAME

    fun withAll() = apply { columns.addAll(listOf(Node.LATITUDE, Node.LONGITUDE, Node.ELEVATION)) }

    /**
     * func gets route_node.id and returns the condition on it.
     */
    fun filterById(func: (String) -> FilterOption) = apply { filterOn(Node.ID, func) }
}
