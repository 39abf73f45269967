package pl.norririo.library.sqlbuilder.filter

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Collects the WHERE conditions of a builder; they are joined with AND.
 */
class FilterCreator {
    val options = mutableListOf<FilterOption>()

    fun <C : CharSequence> addToFilter(column: C, func: (C) -> FilterOption) {
        options.add(func(column))
    }

    val clause get() = options.joinToString(" AND ") { "(${it.clause})" }
    val args get() = options.flatMap { it.args }
}
