package pl.norririo.treespot.framework.screen.place.placeList

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.base.BaseTreespotListActivity
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

@Generated(isImplementedInPlugin = false)
class PlaceListActivity : BaseTreespotListActivity() {

    override val layoutId: Int = R.layout.activity_place_list

    override var dataFragment: AbstractPostFragment = PlaceListFragment()

    override val viewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(this).get(ItemListViewModel::class.java)
    }

}
