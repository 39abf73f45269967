package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import pl.norririo.library.baseEntity.Entity

/**
 * One show time: which show starts when, at which venue (a place), with the show's title and the
 * venue's name.
 */
class VenueWithShow(id: Int) : Entity(id) {
    var showId = 0
    var venueId = 0
    var dateStart: String? = null
    var showTitle: String? = null
    var venueName: String? = null
}
