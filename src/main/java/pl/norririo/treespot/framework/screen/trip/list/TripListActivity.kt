/*
 * Wires the trip list into the base list activity by supplying its view model and the fragment
 * that shows the rows.
 */
package pl.norririo.treespot.framework.screen.trip.list

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.framework.base.BaseTreespotListActivity

class TripListActivity : BaseTreespotListActivity() {

    /**
     * This is scoped to the activity, so TripListFragment, which asks its activity for the same
     * class, shares this instance.
     */
    override val viewModel: AbstractItemListViewModel<*> by lazy { ViewModelProviders.of(this).get(TripListViewModel::class.java) }

    override var dataFragment: AbstractPostFragment = TripListFragment()

}
