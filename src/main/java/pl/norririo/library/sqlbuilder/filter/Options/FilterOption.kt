package pl.norririo.library.sqlbuilder.filter.Options

/**
 * One WHERE condition on a column. Values never go into the SQL text: each becomes a "?" with its
 * text in args, in the order of the placeholders.
 */
abstract class FilterOption {
    abstract val clause: String
    abstract val args: List<String>

    fun addAnd(other: FilterOption): FilterOption = And(this, other)

    open class Comparison(column: CharSequence, operator: String, value: Any) : FilterOption() {
        override val clause = "$column $operator ?"
        override val args = listOf(value.toString())
    }

    class EQ(column: CharSequence, value: Any) : Comparison(column, "=", value)
    class GT(column: CharSequence, value: Any) : Comparison(column, ">", value)
    class LT(column: CharSequence, value: Any) : Comparison(column, "<", value)

    /**
     * An empty list matches nothing.
     */
    class IN(column: CharSequence, values: List<Any>) : FilterOption() {
        override val clause = if (values.isEmpty()) "0" else "$column IN (${values.joinToString { "?" }})"
        override val args = values.map { it.toString() }
    }

    class ISNULL(column: CharSequence) : FilterOption() {
        override val clause = "$column IS NULL"
        override val args = emptyList<String>()
    }

    private class And(first: FilterOption, second: FilterOption) : FilterOption() {
        override val clause = "(${first.clause}) AND (${second.clause})"
        override val args = first.args + second.args
    }
}
