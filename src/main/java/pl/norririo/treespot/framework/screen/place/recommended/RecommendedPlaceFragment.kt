/*
 * Shows one recommended place as a row: onViewCreated reads a SimpleItem from the arguments, fills
 * the image, category icon and name once through prepareView, then starts observeLocation to keep
 * a distance label current. Location states from observeUserLocation pass a repeat filter and are
 * turned into a label. They reach the views on the main thread, where an empty label hides both
 * the distance text and its icon. The subscription is stored in compositeDisposable from
 * AbstractPostFragment.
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
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.getSimpleItem
import pl.norririo.library.location_provider_library.extensions.isTheSameLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.framework.R

class RecommendedPlaceFragment : AbstractPostFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.row_place, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments nothing is bound and no location subscription starts; a null item from
        // getSimpleItem still subscribes, but then every emission maps to an empty label and only
        // hides the distance.
        arguments?.let { arguments ->
            val simpleItem = arguments.getSimpleItem()
            prepareView(view, simpleItem)
            observeLocation(view, simpleItem)
        }
    }


    private fun observeLocation(view: View, simpleItem: SimpleItem?) {
        val locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(5L.toMilis())
                .setInterval(30L.toMilis())

        // distinctUntilChanged compares each state with the one before it through
        // isTheSameLocation, so a repeated position does not rebuild the label; observeOn moves
        // delivery to the main thread before any view is touched, since Android views may only be
        // changed there.
        val disposable = observeUserLocation(locationRequest)
                .distinctUntilChanged { oldLocation, newLocation -> oldLocation.isTheSameLocation(newLocation) }
                .subscribeOn(Schedulers.newThread())
                .map {
                    // Any state other than Success, and a missing item, becomes an empty label, so
                    // the distance is hidden until a fix arrives.
                    when (it) {
                        is LocationState.Success -> simpleItem?.calculateDistanceFromUser(it.location) ?: (-1L to "")
                        else -> -1L to ""
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the text half of the pair is used, and an empty string means there is
                    // no distance to show. For example, a Success state with a null item yields
                    // -1L to "", which takes the hiding branch below.
                    val distance = it.second
                    view.findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher)?.let {
                        // A TextSwitcher alternates between its two children on each setText, so
                        // both are recolored to keep the color the same whichever one is showing;
                        // the casts rely on the switcher's factory having made TextViews.
                        it.assureFactorySetOrSetDefault()
                        (it.getChildAt(0) as TextView).setTextColor(requireContext().compatColor(R.color.baseFontColor))
                        (it.getChildAt(1) as TextView).setTextColor(requireContext().compatColor(R.color.baseFontColor))
                        // INVISIBLE rather than GONE keeps the label and icon holding their space,
                        // so the row does not reflow when a fix arrives or is lost.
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
        compositeDisposable.add(disposable)
    }

    private fun prepareView(view: View, simpleItem: SimpleItem?) {
        simpleItem?.let {
            if (simpleItem.hasPhoto)
                // When hasPhoto is false, the bundled nophoto drawable is shown instead of a load
                // through imageManager; the category icon and name are set either way.
                BaseTreespotApplication.imageManager.loadItemPicture(simpleItem.photoId, view.findViewById(R.id.item_image))
            else
                view.findViewById<ImageView>(R.id.item_image).setImageResource(R.drawable.nophoto)
            BaseTreespotApplication.imageManager.loadCategoryIcon(simpleItem.categoryId, view.findViewById(R.id.item_category_icon))
            view.findViewById<TextView>(R.id.item_name).text = simpleItem.name
        }
    }
}
