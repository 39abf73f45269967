package pl.norririo.framework.repertoire_framework.entities

import pl.norririo.library.baseEntity.Entity

/**
 * A show of the repertoire (a performance or concert), with as much of it as the query selected.
 */
class Show(id: Int) : Entity(id) {
    var title: String? = null
    var description: String? = null
    var duration = 0
    var photoId = 0
}
