package pl.norririo.treespot.framework.screen.trip.detail

import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem

/**
 * The state of the trip detail screen, whose points of interest are places.
 */
class TripDetailViewModel : AbstractTripDetailViewModel<SimpleItem>()
