package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemDetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.loadData
import pl.norririo.framework.core.extensions.openBrowser
import pl.norririo.framework.core.extensions.openDialer
import pl.norririo.framework.core.extensions.openEmail
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.library.info_pager_library.HorizontalInfoPager
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.state.ResponseModel

/**
 * The detail screen of the item whose id the arguments hold (itemId): once [observeItem] has it
 * loaded, its views are bound ([prepareItemViews]: name, address, photo pager; the subclass adds
 * the info pager and description), its distance from the user kept up to date (unless
 * [observeLocation] is off) and [onItemLoaded] called. The info pager's default actions dial,
 * write, browse and navigate to the item.
 */
abstract class AbstractItemDetailFragment : AbstractPostFragment() {

    abstract val layoutId: Int

    abstract val viewModel: AbstractItemDetailViewModel<Item>

    abstract val itemEmitter: Observable<out ResponseModel<Item>>

    /**
     * A tap on the photo pager, with the pager's photos and the tapped one's index.
     */
    abstract val pagerClick: (List<Multimedia>, Int) -> Unit

    open val pagerBuilder = PagerBuilder()

    open val hidePagerWhenNoPhoto = false

    open val observeLocation = true

    open val baseItemBinder: BaseItemBinder<Item> by lazy { BaseItemBinder<Item>(requireView(), hidePagerWhenNoPhoto) }

    open val mapInfoItemDrawableId = R.drawable.info_address
    open val phoneInfoItemDrawableId = R.drawable.info_phone
    open val emailInfoItemDrawableId = R.drawable.info_email
    open val websiteInfoItemDrawableId = R.drawable.info_www

    open val mapInfoItemClick: (Any?) -> Any? = { clicked ->
        (clicked as? Item)?.position?.let { requireContext().startGoogleMapNavigation(it) }
        clicked
    }
    open val phoneInfoItemClick: (Any?) -> Any? = { clicked ->
        (clicked as? Item)?.let { requireContext().openDialer(it.phone) }
        clicked
    }
    open val emailInfoItemClick: (Any?) -> Any? = { clicked ->
        (clicked as? Item)?.let { requireContext().openEmail(it.email) }
        clicked
    }
    open val websiteInfoItemClick: (Any?) -> Any? = { clicked ->
        (clicked as? Item)?.let { requireContext().openBrowser(it.www) }
        clicked
    }

    val descriptionWebView: WebView? get() = view?.findViewById(R.id.item_description_web_view)

    val infoItemPager: HorizontalInfoPager? get() = view?.findViewById(R.id.info_pager)

    /**
     * The panel of the description, shown once the description is rendered.
     */
    val itemDetailPanel: View? get() = view?.findViewById(R.id.item_detail_panel)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    /**
     * Loads the item and shows it as soon as both it and the view are there.
     */
    fun observeItem() {
        viewModel.loadItem(requireArguments().itemId)
        compositeDisposable.add(itemEmitter.observeOn(AndroidSchedulers.mainThread()).subscribe { model ->
            if (model is ResponseModel.Success) onViewCreatedTransmitter.post<AbstractItemDetailFragment> { showItem(model.data) }
        })
    }

    private fun showItem(item: Item) {
        prepareItemViews(item)
        onItemLoaded(item)
        if (observeLocation) compositeDisposable.add(
            observeUserLocation(LOCATION_REQUEST).startWith(LastLocation.lastUserLocation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    baseItemBinder.rebindDinstanceFromUser(
                        if (state is LocationState.Success) item.calculateDistanceFromUser(state.location).second else ""
                    )
                }
        )
    }

    open fun prepareItemViews(item: Item) {
        baseItemBinder.bind(item)
        val photos = item.multimediaList.filter { it.isPhoto && it.isNormalRole }
        baseItemBinder.setItemPhotoPager(item, childFragmentManager, pagerBuilder = pagerBuilder) { pagerClick(photos, it) }
    }

    open fun onItemLoaded(item: Item) {}

    open fun getInfoPagerItems(item: Item): List<InfoItem> = emptyList()

    /**
     * Shows the HTML [description] with the app's text style.
     */
    open fun prepareDescription(description: String, descriptionWebView: WebView?) {
        descriptionWebView?.apply {
            webViewClient = CustomWebViewClient(context, itemDetailPanel)
            settings.defaultTextEncodingName = "utf-8"
            loadData(WebViewDecorator().removeHorizontalScroll().setTextAligment("justify").build(description))
        }
    }

    /**
     * The phone number as the info pager shows it: without stray spaces.
     */
    fun preparePhoneNumber(phone: String) = phone.trim().replace(Regex("\\s+"), " ")

    private companion object {
        val LOCATION_REQUEST: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setFastestInterval(5L.toMilis())
            .setInterval(30L.toMilis())
    }
}
