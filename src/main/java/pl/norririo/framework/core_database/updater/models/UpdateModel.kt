package pl.norririo.framework.core_database.updater.models

/**
 * The new content of one table: its rows, each a map from column name to value.
 */
class UpdateModel(val table: String, val rows: List<Map<String, Any?>>)
