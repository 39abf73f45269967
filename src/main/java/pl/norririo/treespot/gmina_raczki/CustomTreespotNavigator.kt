package pl.norririo.treespot.gmina_raczki

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core.extensions.putVersion
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putCategoryIds
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putSlug
import pl.norririo.framework.treespot_framework.extensions.startWithCategoryType
import pl.norririo.framework.treespot_framework.navigationDrawer.TreespotNavigator
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.screen.general.AboutAppActivity
import pl.norririo.treespot.framework.screen.article.list.NewsListActivity
import pl.norririo.treespot.framework.screen.event.list.EventListActivity
import pl.norririo.treespot.framework.screen.listCategory.dialog.CategoryListActivity
import pl.norririo.treespot.framework.screen.listCategory.dialog.article.CategoryArticleListActivity
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.framework.screen.settings.SettingsActivity
import pl.norririo.treespot.framework.screen.trip.list.TripListActivity
import pl.norririo.treespot.framework_core.ProjectSettings

@Generated(isImplementedInPlugin = false)
class CustomTreespotNavigator : TreespotNavigator(BaseTreespotApplication.settings.introActivityClass){

    override val onPlaceClick: (context: Context) -> Unit = {
        it.startWithCategoryType(CategoryType.PLACE,CategoryListActivity::class.java)
    }

    override val onMapClick: (context: Context) -> Unit = {
        val bundle = Bundle()
            .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER)
            .putTask("SHOW_ALL_POI")
            .putTask("OBSERVE_SQL_SEGMENTS")
            .putTask("ENABLE_POI_FILTER")
            .putMapUpdateStrategy(MapUpdateStrategy.POIS)

        val intent = Intent(it, GlobalMapActivity::class.java)
        intent.putExtras(bundle)
        it.startWithDefaultAnimation(intent)
    }

    override val onEventClick: (context: Context) -> Unit = {
        val bundle = Bundle()
            .putCategoryType(CategoryType.EVENT)
            .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE,1)

        val intent = Intent(it, EventListActivity::class.java)
        intent.putExtras(bundle)
        it.startWithDefaultAnimation(intent)
    }


    override val onTripClick: (context: Context) -> Unit = {
        val bundle = Bundle()
            .putCategoryType(CategoryType.TRIP)
            .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE,1)

        val intent = Intent(it, TripListActivity::class.java)
        intent.putExtras(bundle)
        it.startWithDefaultAnimation(intent)
    }

    override val onPlannerClick: (context: Context) -> Unit = {
        val intent = Intent(it, PlannerActivity::class.java)
        it.startWithDefaultAnimation(intent)
    }

    override val onSettingsClick: (context: Context) -> Unit = {
        val intent = Intent(it, SettingsActivity::class.java)
        it.startWithDefaultAnimation(intent)
    }

    override val onAboutClick: (context: Context) -> Unit = {
        val bundle = Bundle()
        it.startWithBundle(bundle.putTitle(it.getString(R.string.about_application)).putVersion("1.0.3").putSlug("app-info"),AboutAppActivity::class.java)
    }

    override fun initCustomViews(activity: AbstractBaseActivity, activityView: View, clear: Boolean){
        super.initCustomViews(activity, activityView, clear)
        activityView.findViewById<View>(R.id.drawer_qr_codes)?.setOnClickListener {
            // Unlike the other entries the stack is kept: the scan's result comes back to this screen.
            this.startQrCodes(activity)
        }

        activityView.findViewById<View>(R.id.intro_qr_codes)?.setOnClickListener {
            this.startQrCodes(activity)
        }

        activityView.findViewById<View>(R.id.intro_history)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putCategoryType(CategoryType.ARTICLE)
            val intent = Intent(activity, CategoryArticleListActivity::class.java)
            intent.putExtras(bundle)
            activity.startWithDefaultAnimation(intent)
        }

        activityView.findViewById<View>(R.id.drawer_history)?.setOnClickListener {
            clearStackStartIntro(activity)
            val bundle = Bundle()
            bundle.putCategoryType(CategoryType.ARTICLE)
            val intent = Intent(activity, CategoryArticleListActivity::class.java)
            intent.putExtras(bundle)
            activity.startWithDefaultAnimation(intent)
        }

        activityView.findViewById<View>(R.id.intro_news)?.setOnClickListener {
            this.startNews(activity)
        }

        activityView.findViewById<View>(R.id.drawer_news)?.setOnClickListener {
            clearStackStartIntro(activity)
            this.startNews(activity)
        }
    }

    /*
    Otwiera listę aktualności z kategoriami podrzędnymi kategorii aktualności
     */
    private fun startNews(activity: AbstractBaseActivity){
        val newsCategoryIds = Repository(ItemCategoryConverter(), TreespotDatabaseManager)
            .getAndConvertItems(CategorySqlBuilder().withName().filterByParentId { FilterOption.EQ(it, ProjectSettings.NEWS_CATEGORY_ID) }.buildSql())
            .blockingGet().map { it.id }
        val bundle = Bundle()
            .putCategoryType(CategoryType.ARTICLE)
            .putCategoryIds(newsCategoryIds)
            .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS)
        val intent = Intent(activity, NewsListActivity::class.java)
        intent.putExtras(bundle)
        activity.startWithDefaultAnimation(intent)
    }

    /*
    Prosi o uprawnienie do aparatu, potem uruchamia skaner QR albo pokazuje komunikat
     */
    private fun startQrCodes(activity: AbstractBaseActivity){
        PermissionManager(activity).cameraPermission.subscribeBy(onSuccess = {state->
            if(state) IntentIntegrator(activity).setBeepEnabled(false).initiateScan()
            else  Toast.makeText(activity,activity.getString(R.string.msg_require_camera),Toast.LENGTH_LONG).show()
        })
    }


    override fun invoke(context: Context, tag: String, bundle: Bundle?) {

    }
}
