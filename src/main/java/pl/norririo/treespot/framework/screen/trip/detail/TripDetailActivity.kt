/*
 * Shows a trip detail screen on top of BaseTreespotActivity, hosting TripDetailFragment with no
 * toolbar and taking its title from the view model. In onCreate it sets up two subscriptions, and
 * both are disposed through onDestroyCompositeDisposable. The first shows or hides the planner
 * checkbox as the sliding panel changes state. The second keeps the checkbox in step with whether
 * the item from the intent extras is in the planner, and swaps its click action to match.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.lifecycle.ViewModelProviders

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core.viewState.ViewStateStrategy
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.framework.treespot_framework.planner.PlannerSnackbar
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class TripDetailActivity : BaseTreespotActivity() {

    /**
     * Lazy, so the ViewModel is fetched on first use, which happens when titleProvider or onCreate
     * reads it.
     */
    val viewModel: TripDetailViewModel by lazy {
        ViewModelProviders.of(this).get(TripDetailViewModel::class.java)
    }

    override val layoutId: Int = R.layout.activity_trip_detail

    override var dataFragment: AbstractPostFragment = TripDetailFragment()
    /**
     * Reuses the base inflater but turns its toolbar off; lazy so super.inflater is read only on
     * first access.
     */
    override val inflater: CoreInflater by lazy {
        super.inflater
                .also { it.hasToolbar = false }
    }

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override val viewStateStrategy: ViewStateStrategy? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.slidingPanelRelay
            .observable
            .subscribe({
                // HIDDEN or COLLAPSED hides the checkbox (GONE), and any other state, such as
                // EXPANDED, shows it. Stream errors are rethrown.
                if (it == SlidingUpPanelLayout.PanelState.HIDDEN || it == SlidingUpPanelLayout.PanelState.COLLAPSED) {

                    findViewById<CheckBox>(R.id.planner).visibility = View.GONE

                } else {

                    findViewById<CheckBox>(R.id.planner).visibility = View.VISIBLE
                }
            }, { throw it }).addTo(onDestroyCompositeDisposable)

        // Each emission sets the checked state and replaces the click listener, so a tap acts on
        // the latest planner state. If the item is in the planner, a tap removes it; otherwise a
        // tap adds it.
        PlannerManager
            .observeItem(intent.extras.itemId)
            .subscribeBy(
                onError = { throw it },
                onNext = { isObserved ->

                    findViewById<CheckBox>(R.id.planner).isChecked = isObserved

                    if (isObserved) {

                        findViewById<CheckBox>(R.id.planner)
                            .setOnClickListener {
                                PlannerManager.removeFromPlanner(intent.extras.itemId)
                                PlannerSnackbar(activityContext).showRemoved()
                            }

                    } else {

                        findViewById<CheckBox>(R.id.planner)
                            .setOnClickListener {
                                PlannerManager.addToPlanner(intent.extras.itemId)
                                // The snackbar action opens PlannerActivity.
                                PlannerSnackbar(activityContext).showAdded {
                                    activityContext.startWithDefaultAnimation(Intent(activityContext, PlannerActivity::class.java))
                                }
                            }
                    }
                })
            .addTo(onDestroyCompositeDisposable)
    }
}
