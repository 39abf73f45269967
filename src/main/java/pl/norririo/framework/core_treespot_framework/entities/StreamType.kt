/*
 * Stream kinds, each paired with a text tag.
 */
package pl.norririo.framework.core_treespot_framework.entities

enum class StreamType(val tag: String) {
    HTML("html")
}
