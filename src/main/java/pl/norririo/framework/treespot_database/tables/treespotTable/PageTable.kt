package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the page table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface PageTable {

    companion object {
        const val TABLE_NAME = "page"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val SLUG = "$TABLE_NAME.slug"
            const val TITLE = "$TABLE_NAME.title"
            const val CONTENT = "$TABLE_NAME.content"
            const val IMAGES = "$TABLE_NAME.images"
        }
    }
}
