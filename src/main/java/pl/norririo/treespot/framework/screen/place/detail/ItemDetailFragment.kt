package pl.norririo.treespot.framework.screen.place.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import github.com.coneey.rxaudiomanager.MediaManagerFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.framework.treespot_framework.treespotConnections.CategoryTypeConnectionProvider
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.library.audio_manager_library.player.AudioPlayer
import pl.norririo.library.file_manager_library.FileProvider
import pl.norririo.library.info_pager_library.HorizontalInfoPager
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework.screen.place.viewModel.ItemDetailViewModel
import pl.norririo.treespot.framework.screen.trip.list.TripListFragment

@Generated(isImplementedInPlugin = false)
open class ItemDetailFragment : AbstractItemDetailFragment() {

    override val viewModel: AbstractItemDetailViewModel<Item> by lazy { itemViewModel }
    val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemDetailViewModel::class.java) }
    override val itemEmitter: Observable<out ResponseModel<Item>> by lazy { viewModel.itemEmitter }


    override val layoutId = R.layout.fragment_place_detail
    override val mapInfoItemDrawableId = R.drawable.info_address
    override val phoneInfoItemDrawableId = R.drawable.info_phone
    override val emailInfoItemDrawableId = R.drawable.info_email
    override val websiteInfoItemDrawableId = R.drawable.info_www
    private val mapInfoItemDrawableIdClicked = R.drawable.info_address_clicked
    private val phoneInfoItemDrawableIdClicked = R.drawable.info_phone_clicked
    private val emailInfoItemDrawableIdClicked = R.drawable.info_email_clicked
    private val websiteInfoItemDrawableIdClicked = R.drawable.info_www_clicked
    override val pagerClick: (List<Multimedia>, index: Int) -> Unit = { list, index ->
        list.filter { it.isPhoto }.map { it.id }.let {
            val bundle = Bundle()
            bundle.putIds(it)
            bundle.putIndex(index)
            context.startWithBundle(bundle, TreespotGalleryActivity::class.java)
        }
    }
    override val pagerBuilder = PagerBuilder()
        .setScrollable(true, 5000)
        .setPlaceholder(R.drawable.no_photo)
        .setScaleType(ImageView.ScaleType.FIT_XY)

    open val websiteInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(
            websiteInfoItemDrawableId, context.getString(pl.norririo.framework.treespot_framework.R.string.visit),
            it.www, it.www.isNotEmpty(),
            websiteInfoItemClick, drawableIdClicked = websiteInfoItemDrawableIdClicked
        )
    }
    open val emailInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(
            emailInfoItemDrawableId, context.getString(pl.norririo.framework.treespot_framework.R.string.write),
            it.email, it.email.isNotEmpty(),
            emailInfoItemClick, drawableIdClicked = emailInfoItemDrawableIdClicked
        )
    }
    open val phoneInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(
            phoneInfoItemDrawableId, context.getString(pl.norririo.framework.treespot_framework.R.string.call),
            preparePhoneNumber(it.phone), it.phone.isNotEmpty(),
            phoneInfoItemClick, drawableIdClicked = phoneInfoItemDrawableIdClicked
        )
    }
    open val mapInfoItemCreator: (Item) -> InfoItem = {
        val isVisible = (it.address.length > 0 || (it.latitude != 0.0 && it.longitude != 0.0))

        val mapInfoText = if (it.address.length > 0) it.address else
            getString(pl.norririo.framework.treespot_framework.R.string.location_on_map)

        InfoItem(
            mapInfoItemDrawableId, context.getString(pl.norririo.framework.treespot_framework.R.string.map),
            mapInfoText, isVisible,
            mapInfoItemClick, drawableIdClicked = mapInfoItemDrawableIdClicked
        )
    }

    override val mapInfoItemClick: (Any?) -> Any? = { clicked ->
        if (clicked is Item) {
            ItemSqlBuilder()
                .withSimple()
                .filterById { it.equalTo(clicked.id) }
                .buildSql()
                .let { sql ->
                    val extras = Bundle()
                        .putTask("LOAD_POIS_FROM_RAW_SQL")
                        .putRawSql(sql)
                        .putMapUpdateStrategy(MapUpdateStrategy.POIS)
                    Intent(context, GlobalMapActivity::class.java)
                        .also { it.putExtras(extras) }.let {
                            context.startWithDefaultAnimation(it)
                        }
                }
        }
        clicked
    }
    override val baseItemBinder: BaseItemBinder<Item> by lazy { DetailItemBinder(this, view!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        observeItem()
    }

    open override fun getInfoPagerItems(item: Item): List<InfoItem> {
        val list = mutableListOf<InfoItem>()
        if (item.address.isNotEmpty() || item.position != null) list.add(mapInfoItemCreator(item))
        if (!item.phone.isEmpty()) list.add(phoneInfoItemCreator(item))
        if (!item.email.isEmpty()) list.add(emailInfoItemCreator(item))
        if (item.www.isNotEmpty()) list.add(websiteInfoItemCreator(item))
        return list
    }

    open override fun onItemLoaded(item: Item) {
        CategoryTypeConnectionProvider.getConnectedItems(item.categoryType).forEach {
            when (it) {
                is ConnectedItem.TripsOnItem -> {
                    val sqlBuilder = it.getSqlBuilder(item.id)
                    itemViewModel.tripsInItemRepository
                        .loadItems(sqlBuilder)
                        .filter { trips -> trips.isNotEmpty() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ trips ->
                            val fragment = TripListFragment()
                            val transmitter = fragment.onViewCreatedTransmitter
                            val showTrips: (TripListFragment) -> Unit = { tripList -> tripList.showTrips(trips) }
                            // Run now if the list's view already exists, otherwise queue until it is created
                            val target = transmitter.fragment
                            if (target is TripListFragment) {
                                if (!transmitter.methodExecuted)
                                    transmitter.fragmentRunnables.add(showTrips as (Fragment) -> Unit)
                                else
                                    showTrips(target)
                            }
                            requireView().findViewById<TextView>(R.id.related_routes).apply {
                                visibility = View.VISIBLE
                            }
                            childFragmentManager.beginTransaction()
                                .replace(R.id.trips_in_place_fragment, fragment).commit()

                        }, { error -> error.printStackTrace() })
                        .let { compositeDisposable.add(it) }
                }
                else -> {}
            }
        }
        val disposable = PlannerManager.observeItem(item.id)
            .subscribeBy(
                onError = { it.printStackTrace() },
                onNext = {
                    requireView().findViewById<CheckBox>(R.id.planner).isChecked = it
                    if (it)
                        requireView().findViewById<CheckBox>(R.id.planner)
                            .setOnClickListener { PlannerManager.removeItem(item) }
                    else
                        requireView().findViewById<CheckBox>(R.id.planner)
                            .setOnClickListener { PlannerManager.addItem(item) }
                }
            )

        item.multimediaList.filter { it.type == MultimediaType.SOUND && it.title.isNotEmpty() }
            .let { sounds ->
                if (sounds.isNotEmpty()) {
                    val mediaManager =
                        MediaManagerFactory.getServiceMediaManager(context)


                    // Play the first sound from local storage if downloaded, otherwise stream it
                    requireView().findViewById<AudioPlayer>(R.id.audio_player).loadOnStart {
                        val fileProvider =
                            FileProvider.Internal(BaseTreespotApplication.application)
                        val name = "${sounds[0].id}.mp3"
                        if (fileProvider.exists(name))
                            it.loadInternalFileMusic(name)
                        else
                            it.loadStreamMusic(TreespotDatabaseManager.baseUrl + "/media/get/" + sounds[0].id)
                    }
                    requireView().findViewById<AudioPlayer>(R.id.audio_player)
                        .prepare(mediaManager)
                    requireView().findViewById<FrameLayout>(R.id.audio_layout).visibility =
                        View.VISIBLE
                }
            }
        compositeDisposable.add(disposable)
    }


    open override fun prepareDescription(description: String, descriptionWebView: WebView?) {
        descriptionWebView?.apply {
            webViewClient = CustomWebViewClient(this@ItemDetailFragment.context, itemDetailPanel)
            val fontSettings = BaseTreespotApplication.settings.fontSettings
            settings.defaultTextEncodingName = "utf-8"
            WebViewDecorator()
                .removeHorizontalScroll()
                .setTextAligment("left")
                .setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT)
                .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                .build(description)
                .run { loadDataWithBaseURL(null, this, "text/html", "UTF-8", null) }
        }
    }

    override fun prepareItemViews(item: Item) {
        super.prepareItemViews(item)
        val list = ArrayList(getInfoPagerItems(item))
        (infoItemPager as HorizontalInfoPager).apply {
            setBottomLayout(R.layout.info_pager_bottom_layout)
            setTopLayout(R.layout.info_pager_top_layout)
            setTopLayoutMargin(20, 20)
        }
        infoItemPager?.setInfoItems(list, item)
        prepareDescription(item.description, descriptionWebView)
    }

}
