package pl.norririo.framework.treespot_framework.converters

import pl.norririo.framework.treespot_framework.entities.SimpleItem

/**
 * Reads item list rows as SimpleItem; open for lists that read more columns (articles).
 */
open class SimpleItemConverter : BaseItemConverter<SimpleItem>() {
    override fun createInstance(id: Int) = SimpleItem(id)
}
