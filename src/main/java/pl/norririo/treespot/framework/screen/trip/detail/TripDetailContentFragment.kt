/*
 * Provides the abstract trip-detail content fragment with its layout, the activity's
 * TripDetailViewModel, the drag panel, scroll view, item emitter and trip binder, each looked up
 * lazily on first read and then cached. Because these lookups use view!! and activity!!, they must
 * first be read after the fragment's view exists and it is attached. prepareDescription styles the
 * description HTML and loads it into the given WebView, then reports the view height through the
 * view model's panelHeightSubject.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment
import pl.norririo.treespot.framework.R

class TripDetailContentFragment : AbstractTripDetailContentFragment() {

    private val dragPanelLazy = lazy { view!!.findViewById<TextView>(R.id.item_name) }

    private val scrollViewLazy = lazy { view!!.findViewById<NestedScrollView>(R.id.item_trip_detail_scroll_panel) }

    /**
     * Scoped to the activity, so fragments of the same activity share this view model and its
     * panelHeightSubject.
     */
    private val viewModelLazy = lazy { ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java) }

    private val itemEmitterLazy = lazy { getViewModel().itemEmitter }

    private val tripBinderLazy = lazy { TripDetailTripBinder(this, view!!) }

    override fun getLayoutId() = R.layout.fragment_trip_detail_content

    override fun getViewModel() = viewModelLazy.value

    override fun getDragPanel() = dragPanelLazy.value

    override fun getItemEmitter() = itemEmitterLazy.value

    override fun getTripBinder() = tripBinderLazy.value

    override fun getScrollView() = scrollViewLazy.value

    override fun prepareDescription(description: String, descriptionWebView: WebView?) {

        // A null WebView skips everything, so no height is reported.
        descriptionWebView?.run {

            // The client is set before loading so that onPageFinished fires for this description.
            webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {

                    super.onPageFinished(view, url)

                    // Report the fragment's height once the description has been rendered
                    getViewModel().panelHeightSubject.onNext(
                        this@TripDetailContentFragment.view?.height?.toFloat() ?: 0f
                    )
                }
            }

            val fontSettings = BaseTreespotApplication.settings.fontSettings

            settings.defaultTextEncodingName = "utf-8"

            // The HTML is passed as a string with a null base URL.
            loadDataWithBaseURL(
                null,
                WebViewDecorator()
                    .removeHorizontalScroll()
                    .setTextAligment("left")
                    .setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT)
                    .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                    .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                    .build(description),
                "text/html",
                "UTF-8",
                null
            )
        }
    }
}
