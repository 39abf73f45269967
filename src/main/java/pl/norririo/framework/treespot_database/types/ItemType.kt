/*
 * Maps item kinds to the text they are stored as, which toString returns; PLACE is stored as
 * "object". fromString hands the reverse lookup to an EnumConverter built with ERROR.
 */
package pl.norririo.framework.treespot_database.types

import pl.norririo.framework.core.converters.EnumConverter

enum class ItemType(val text: String) {
    PLACE("object"), TRIP("trip"), EVENT("event"), ARTICLE("article"), ERROR("error");

    override fun toString() = text

    companion object {
        fun fromString(string: String) = EnumConverter(
            ERROR
        ).convert(
            values(),
            string
        )
    }
}
