package pl.norririo.framework.core_database.configuration

/**
 * Which router the application builds: from the trips' GPX tracks, from the navigation graph of
 * the database, or none.
 */
enum class RouterType {
    GPX, NAVIGATION, NONE;

    val isOn: Boolean get() = this != NONE
}
