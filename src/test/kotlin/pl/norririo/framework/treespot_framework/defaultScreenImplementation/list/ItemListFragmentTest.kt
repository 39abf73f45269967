package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.placeList.PlaceViewHolder
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

/**
 * A place list as PlaceListFragment sets the framework's list up, driven by the list screens'
 * tasks, the search box's text and the filter panel's options.
 */
@RunWith(RobolectricTestRunner::class)
class ItemListFragmentTest {

    class Places : AbstractItemListFragment<SimpleItem>() {
        override val listView: RecyclerView get() = requireView().findViewById(R.id.list)
        override val layoutManager by lazy { LinearLayoutManager(context) }
        override val adapter by lazy {
            ItemAutoNotifyAdapter(BaseViewHolderManager { PlaceViewHolder(layoutInflater.inflate(R.layout.row_place, it, false)) })
        }
        override val viewModel by lazy { ViewModelProviders.of(requireActivity()).get(ItemListViewModel::class.java) }
        override var itemSqlBuilder = ItemSqlBuilder().withSimple().filterByType { it.isPoi }
        override fun getPossibleComparators() = SimpleItem.comparators
        override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long) =
            entity.copy(distance = newDistance, numberDistance = newNumberDistance)
    }

    private val places = Places()

    private val shown get() = places.adapter.objects.map { it.id }

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        TestContent.load()
        LastLocation.lastUserLocation = LocationState.Disabled
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = application.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // at the roadside chapel (107)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 53.955; longitude = 22.76 })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, places).commitNow()
    }

    @Test
    fun `a category's places come nearest first with their distance, and the search narrows them`() {
        places.filterViewModel.pickedCollectionSortSubject.onNext(listOf(SimpleItem.distanceComparator.createCollectionSortOption()))
        ItemListTaskFactory.loadByCategoryId.first(1, places)
        TestContent.idleUntil { shown == listOf(107, 102, 101) }
        val title = places.viewModel.titleProvider.observable.test()
        TestContent.idleUntil { title.values() == listOf("Zabytki") }
        val firstRow = places.listView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Kapliczka przydrożna", firstRow.findViewById<TextView>(R.id.item_name).text.toString())
        val distance = (firstRow.findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher).currentView as TextView).text
        assertEquals(places.adapter.objects[0].distance, distance.toString())

        places.viewModel.nameFilterRelay.pushToRelay("PARK ")
        TestContent.idleUntil { shown == listOf(102) }
    }

    @Test
    fun `the filter panel's options replace each other on the type's places and the panel learns when they are shown`() {
        ItemListTaskFactory.loadByCategoryType.first(CategoryType.PLACE, places)
        TestContent.idleUntil { shown.size == 7 }
        val processing = places.filterViewModel.processingState.test()

        places.applyFilterOptions(listOf(FilterOption.IN(ItemTable.Columns.CATEGORY_ID, listOf(5, 6))))
        TestContent.idleUntil { shown == listOf(103, 104) }
        assertEquals(listOf(false, true, false), processing.values())
        places.applyFilterOptions(listOf(FilterOption.EQ(ItemTable.Columns.CATEGORY_ID, 4)))
        TestContent.idleUntil { shown == listOf(106) }
        places.applyFilterOptions(listOf(FilterOption.EQ(ItemTable.Columns.CATEGORY_ID, 99)))
        TestContent.idleUntil { shown.isEmpty() }
        assertEquals(View.VISIBLE, places.requireView().findViewById<android.view.ViewGroup>(R.id.empty_view_container).getChildAt(0).visibility)
    }
}
