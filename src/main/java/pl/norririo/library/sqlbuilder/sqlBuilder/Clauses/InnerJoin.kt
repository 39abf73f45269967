/*
 * Renders one join as the text "INNER JOIN table ON left = right".
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

class InnerJoin(val table: String, val leftColumn: String, val rightColumn: String) {
    val clause get() = "INNER JOIN $table ON $leftColumn = $rightColumn"
}
