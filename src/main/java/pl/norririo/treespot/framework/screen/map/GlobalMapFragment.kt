package pl.norririo.treespot.framework.screen.map

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.trip.detail.SimpleItemInfoWindowAdapter

/**
 * The global map screen's map: places as points of interest, the trips' routes, and a place's
 * info window opening the place.
 */
class GlobalMapFragment : AbstractGlobalMapFragment<SimpleTrip, SimpleItem>() {

    override val layoutId = R.layout.fragment_global_map

    /**
     * The activity's, which gives the screen its title.
     */
    override val mapViewModel by lazy { ViewModelProviders.of(requireActivity())[GlobalMapViewModel::class.java] }

    override val poiRepository = ItemRepository(SimpleItemConverter())

    override val infoWindowAdapter by lazy { SimpleItemInfoWindowAdapter<SimpleItem>(context) }

    override fun onInfoWindowClick(item: SimpleItem) = context.startWithItemId(item.id, ItemDetailActivity::class.java)
}
