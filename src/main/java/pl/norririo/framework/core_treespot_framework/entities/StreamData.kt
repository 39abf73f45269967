package pl.norririo.framework.core_treespot_framework.entities

/**
 * The JSON payload of a STREAM multimedia row. Moshi fills the field by its name, so it stays a
 * plain class with a mutable field.
 */
class StreamData {
    var url: String? = null
}
