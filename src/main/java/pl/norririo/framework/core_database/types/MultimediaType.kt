/*
 * Maps numeric multimedia codes to enum constants, each with a text tag that forms its own column
 * name; fromInt resolves a code with ERROR as fallback, and getColumns lists the column names of
 * every real type.
 */
package pl.norririo.framework.core_database.types

import pl.norririo.framework.core.converters.EnumConverter

enum class MultimediaType(val value: Int, val text: String) {


    IMAGE(1, "photo"),
    SOUND(3, "sound"),
    YOUTUBE(7, "youtube"),
    OLD_PHOTO(8, "oldphoto"),
    STREAM(10, "stream"),
    PANORAMA(4, "panorama"),

    /**
     * Fallback used when a value can't be converted.
     */
    ERROR(-1, "error");

    override fun toString(): String {
        return value.toString()
    }

    /**
     * Must stay above specificColumnName: enum properties initialise in declaration order, and
     * moving it below would leave it null when read.
     */
    private val multimediaAlias = "multimedia_column"

    /**
     * For example, IMAGE gives "multimedia_column_photo".
     */
    val specificColumnName = multimediaAlias + "_" + text

    companion object {

        fun fromInt(type: Int): MultimediaType {

            val enumConverter = EnumConverter(ERROR)
            val values = enumValues<MultimediaType>()

            // Passes the code as a string, the same form toString produces.
            return enumConverter.convert(values, type.toString())
        }

        fun getColumns(): MutableList<String> {

            return enumValues<MultimediaType>()
                    .filterNot { multimediaType ->
                        multimediaType == MultimediaType.ERROR
                    }
                    .map { multimediaType ->
                        multimediaType.specificColumnName
                    }.toMutableList()
        }
    }
}
