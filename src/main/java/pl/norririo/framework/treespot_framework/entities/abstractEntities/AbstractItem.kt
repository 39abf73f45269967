package pl.norririo.framework.treespot_framework.entities.abstractEntities

import pl.norririo.framework.core_treespot_framework.entities.Multimedia

/**
 * A whole item as its detail screen shows it, with the multimedia rows of the item.
 */
abstract class AbstractItem : AbstractSimpleItem() {
    abstract var multimediaList: List<Multimedia>
}
