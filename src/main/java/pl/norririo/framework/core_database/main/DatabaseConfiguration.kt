package pl.norririo.framework.core_database.main

/**
 * One database group: the data server it is downloaded from, its SQLite file and structure version,
 * the preferences file of its flags and the interferers that act on its structure.
 */
data class DatabaseConfiguration(
    val databaseVersion: Int,
    val baseUrl: String,
    val interferers: MutableList<DatabaseInterferer> = mutableListOf(),
    val dataBaseName: String = "treespot.db",
    val preferencesName: String = "treespot_database",
    val groupdId: Int = 1
) {
    /**
     * The data server address. The system property treespot.baseUrl, when set, replaces [baseUrl].
     */
    val apiBaseAddress: String
        get() = System.getProperty("treespot.baseUrl") ?: baseUrl
}
