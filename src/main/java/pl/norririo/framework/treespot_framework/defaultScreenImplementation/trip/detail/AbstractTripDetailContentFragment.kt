package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core.extensions.loadData
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.library.state.ResponseModel

/**
 * The content of a trip detail screen's sliding panel: the trip's name as the panel's drag handle
 * ([getDragPanel]), its attributes ([getTripBinder]) and its HTML description (the WebView
 * item_description), scrolling in [getScrollView]. It tells the screen's view model how far the
 * panel is open and in which state, and hides the panel while the map is in full screen.
 */
abstract class AbstractTripDetailContentFragment : Fragment() {

    private val disposables = CompositeDisposable()

    abstract fun getLayoutId(): Int

    abstract fun getViewModel(): AbstractTripDetailViewModel<*>

    abstract fun getDragPanel(): View

    abstract fun getItemEmitter(): Observable<ResponseModel<Trip>>

    abstract fun getTripBinder(): BaseTripBinder<Trip>

    abstract fun getScrollView(): NestedScrollView

    open fun prepareDescription(description: String, descriptionWebView: WebView?) {
        descriptionWebView?.loadData(description)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposables.add(getItemEmitter().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it is ResponseModel.Success) {
                getTripBinder().bind(it.data)
                prepareDescription(it.data.description, view.findViewById(R.id.item_description))
            }
        })
    }

    /**
     * The panel is the sliding panel holding this fragment, which the activity's view has by now.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val panel = generateSequence(getDragPanel().parent) { it.parent }.filterIsInstance<SlidingUpPanelLayout>().first()
        panel.setDragView(getDragPanel())
        panel.setScrollableView(getScrollView())
        panel.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(view: View, slideOffset: Float) = getViewModel().panelOffsetSubject.onNext(slideOffset)

            override fun onPanelStateChanged(view: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) =
                getViewModel().slidingPanelRelay.pushToRelay(newState)
        })
        disposables.add(getViewModel().fullScreenRelay.observable.distinctUntilChanged().subscribe {
            panel.panelState = if (it == FullScreenState.OPEN_NORMAL) SlidingUpPanelLayout.PanelState.COLLAPSED
            else SlidingUpPanelLayout.PanelState.HIDDEN
        })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
