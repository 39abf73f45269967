package pl.norririo.framework.core_database.configuration

/**
 * How the line of a route segment is stroked.
 */
enum class LineType {
    NORMAL, DASHED, DOTTED
}
