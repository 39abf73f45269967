package pl.norririo.framework.treespot_framework.entities

import pl.norririo.library.baseEntity.Entity

/**
 * A static page of the content (such as the "about app" page): its HTML and the path of its image
 * under the data server address.
 */
class Page(id: Int) : Entity(id) {
    var content: String? = null
    var images: String? = null
}
