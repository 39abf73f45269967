/*
 * Each ORDER BY term is its column followed by the direction, for example "name DESC".
 */
package pl.norririo.library.sqlbuilder.sorter

/**
 * One ORDER BY term.
 */
sealed class SortOption(val column: CharSequence, private val direction: String) {
    val clause get() = "$column $direction"

    class ASC(column: CharSequence) : SortOption(column, "ASC")
    class DESC(column: CharSequence) : SortOption(column, "DESC")
}
