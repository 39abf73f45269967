package pl.norririo.library.sqlbuilder.sqlBuilder

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A finished query: its SQL text with "?" placeholders and the arguments that fill them, in order.
 * Parcelable, so screens can hand a query to each other in a Bundle.
 */
@Parcelize
data class RawSql(val sql: String, val args: List<String> = emptyList()) : Parcelable {
    val argsArray: Array<String> get() = args.toTypedArray()
}
