/*
 * Shows one recommended trip as a row: onViewCreated reads a SimpleTrip from the arguments, fills
 * the photo, category icon and name through prepareView, then starts observeLocation to keep a
 * distance label updated. Location states are filtered for repeats, turned into a label, and
 * applied to the views on the main thread. An empty label hides the distance text and its icon.
 * The subscription is kept in compositeDisposable from AbstractPostFragment.
 */
package pl.norririo.treespot.framework.screen.place.recommended

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView

import com.google.android.gms.location.LocationRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.compatColor
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core.extensions.assureFactorySetOrSetDefault
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.extensions.getSimpleTrip
import pl.norririo.library.location_provider_library.extensions.isTheSameLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.framework.R

class RecommendedTripFragment : AbstractPostFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.row_trip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments skip both the binding and the location subscription; a null trip still
        // subscribes, but it can only ever hide the distance.
        arguments?.let { arguments ->
            val simpleTrip = arguments.getSimpleTrip()
            prepareView(view, simpleTrip)
            observeLocation(view, simpleTrip)
        }
    }

    private fun observeLocation(view: View, simpleTrip: SimpleTrip?) {
        val locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(5L.toMilis())
                .setInterval(30L.toMilis())

        // Consecutive states that isTheSameLocation reports as the same are dropped, so an
        // unchanged fix does not redraw the label; observeOn switches to the main thread before
        // the subscriber touches any view.
        val disposable = observeUserLocation(locationRequest)
                .distinctUntilChanged { oldLocation, newLocation -> oldLocation.isTheSameLocation(newLocation) }
                .subscribeOn(Schedulers.newThread())
                .map {
                    // Non-Success states and a missing trip map to an empty label; both hide the
                    // distance.
                    when (it) {
                        is LocationState.Success -> simpleTrip?.calculateDistanceFromUser(it.location) ?: (-1L to "")
                        else -> -1L to ""
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The second element of the pair is the display text. For example, a
                    // non-Success state yields -1L to "", and that empty string selects the hiding
                    // branch below.
                    val distance = it.second
                    view.findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher)?.let {
                        // Both switcher children get the white color because TextSwitcher
                        // alternates between them on each setText, so a single recolor would be
                        // lost on the next switch.
                        it.assureFactorySetOrSetDefault()
                        (it.getChildAt(0) as TextView).setTextColor(requireContext().compatColor(R.color.white))
                        (it.getChildAt(1) as TextView).setTextColor(requireContext().compatColor(R.color.white))
                        // INVISIBLE keeps the space reserved, so the row does not shift as the
                        // distance appears or disappears.
                        if (distance.isNotEmpty()) {
                            it.setText(distance)
                            it.visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.item_distance_from_user_icon)?.visibility = View.VISIBLE
                        } else {
                            it.setText("")
                            it.visibility = View.INVISIBLE
                            view.findViewById<ImageView>(R.id.item_distance_from_user_icon)?.visibility = View.INVISIBLE
                        }
                    }
                })
        // Added to compositeDisposable, so the subscription's lifetime is handled alongside the
        // fragment's other subscriptions.
        compositeDisposable.add(disposable)
    }

    private fun prepareView(view: View, simpleTrip: SimpleTrip?) {
        simpleTrip?.let {
            // There is no hasPhoto check here: the trip photo always goes through imageManager,
            // with no placeholder branch as in the place row.
            BaseTreespotApplication.imageManager.loadItemPicture(simpleTrip.photoId, view.findViewById(R.id.item_image))
            BaseTreespotApplication.imageManager.loadCategoryIcon(simpleTrip.categoryId, view.findViewById(R.id.item_category_icon))
            view.findViewById<TextView>(R.id.item_name).text = simpleTrip.name
        }
    }
}
