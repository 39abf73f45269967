/*
 * Extends the item detail screen for events with a strip of linked places. After the base class
 * handles a loaded item, each connected item of kind PlaceOfEvent gives an SQL builder for the
 * item's id, and the places it returns are loaded. Non-empty results arrive on the main thread and
 * go to a new PlaceListFragment set up as a horizontal list that snaps to its start. That list
 * replaces the places container and the places heading is made visible. Subscriptions go into
 * compositeDisposable.
 */
package pl.norririo.treespot.framework.screen.event.detail

import android.view.View.VISIBLE
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.treespotConnections.CategoryTypeConnectionProvider
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailFragment
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListFragment

class EventDetailFragment : ItemDetailFragment() {
    override val layoutId = R.layout.fragment_event_detail

    /**
     * Scoped to the activity, so it is the same EventDetailViewModel the host reads its title
     * from; activity!! throws if this is first read while detached.
     */
    override val viewModel: AbstractItemDetailViewModel<Item> by lazy {
        ViewModelProviders
            .of(activity!!)
            .get(EventDetailViewModel::class.java)
    }

    override fun onItemLoaded(item: Item) {
        // The base class runs first, so its own handling of the item is done before connected
        // places are requested.
        super.onItemLoaded(item)

        CategoryTypeConnectionProvider
            .getConnectedItems(item.categoryType)
            .forEach {
                // Connected items of any other kind are ignored on this screen.
                if (it is ConnectedItem.PlaceOfEvent) {

                    val sqlBuilder = it.getSqlBuilder(item.id)

                    val repository = ItemRepository(SimpleItemConverter())

                    // An empty result emits nothing, so the heading's visibility is left unchanged
                    // and no list fragment is added.
                    compositeDisposable.add(
                        repository.loadItems(sqlBuilder)
                            .filter { it.isNotEmpty() }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ connectedItems: List<SimpleItem> ->
                                val placeList = PlaceListFragment()
                                val transmitter = placeList.onViewCreatedTransmitter
                                val setUpList: (PlaceListFragment) -> Unit = { list ->
                                    list.putPreparedItems(connectedItems)
                                    list.setListOrientation(RecyclerView.HORIZONTAL)
                                    list.setSnapOnList(GravityCompat.START)
                                }
                                // Configure the list now if its view exists, otherwise once it is created
                                val transmitterFragment = transmitter.fragment
                                if (transmitterFragment is PlaceListFragment) {
                                    // Until the transmitter reports the method as executed,
                                    // setUpList is queued to run later; the cast fits it into the
                                    // queue of Fragment callbacks.
                                    if (!transmitter.methodExecuted) {
                                        @Suppress("UNCHECKED_CAST")
                                        transmitter.fragmentRunnables.add(setUpList as (Fragment) -> Unit)
                                    } else {
                                        setUpList(transmitterFragment)
                                    }
                                }

                                // view!! throws if this fragment's view is gone when the result
                                // arrives.
                                view!!.findViewById<TextView>(R.id.places_of_event).visibility =
                                    VISIBLE

                                childFragmentManager.beginTransaction()
                                    .replace(R.id.places_in_event_fragment, placeList)
                                    .commit()

                            }, {
                                // Errors from the query are rethrown from the error callback.
                                throw it
                            })
                    )
                }
            }
    }
}
