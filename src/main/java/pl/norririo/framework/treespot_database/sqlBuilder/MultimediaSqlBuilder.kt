package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.MultimediaTable
import pl.norririo.framework.treespot_database.tables.treespotTable.MultimediaTable.Columns.Companion as Multimedia
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * The query of multimedia rows.
 */
class MultimediaSqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = Multimedia.ID

    override fun getTableName() = MultimediaTable.TABLE_NAME

    /**
     * The MultimediaType value.
     */
    fun withType() = apply { columns.add(Multimedia.TYPE) }

    fun withItemId() = apply { columns.add(Multimedia.ITEM_ID) }

    fun sortByOrdinary(func: (String) -> SortOption) = apply { addSort(Multimedia.ORDINARY, func) }
}
