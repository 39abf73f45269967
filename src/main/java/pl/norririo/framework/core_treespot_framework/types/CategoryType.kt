/*
 * Category kinds, each pairing the raw text used in data with a string resource for display;
 * toString returns that raw text.
 */
package pl.norririo.framework.core_treespot_framework.types

import pl.norririo.framework.core.converters.EnumConverter
import pl.norririo.framework.core_treespot_framework.R

enum class CategoryType(val text : String,val textId : Int){
    PLACE("object", R.string.category_type_object),
    TRIP("trip",R.string.category_type_trip),
    EVENT("event",R.string.category_type_event),
    ARTICLE("article",R.string.category_type_article),
    SHOW("show",R.string.category_type_show),
    ERROR("error",R.string.category_type_error);
    override fun toString() = text

    companion object {
        /**
         * Converts through EnumConverter, passing ERROR as its default for strings that match no
         * constant.
         */
        fun fromString(string : String) : CategoryType{
            return EnumConverter(default = ERROR).convert(enumValues(),string)
        }
    }
}
