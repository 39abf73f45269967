package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.content.Context
import library.admistad.pl.map_library.Clustering.IconGenerator
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Draws the markers of a trip's points of interest in the icon style the screen configures.
 */
class TreespotIconGenerator<P : AbstractSimpleItem>(context: Context?) : IconGenerator<P>(context)
