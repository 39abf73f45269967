/*
 * Shows the planner as tabs, one per PlannerAdapter type, and swaps a matching child list fragment
 * into a container whenever a tab is picked. onViewCreated loads the first type, builds the tabs
 * and their listener, and subscribes to the planner item count to show or hide the map button. It
 * also wires a tutorial tip that is hidden once it is tapped. The map button builds two SQL
 * queries over planner items and passes them, with task names, to GlobalMapActivity. The count
 * subscription is held in the base class's compositeDisposable.
 */
package pl.norririo.treespot.framework.screen.planner

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import io.reactivex.functions.Consumer
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.framework.treespot_framework.extensions.putTripRawSql
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework.screen.planner.planner_fragments.PlannerEventsFragment
import pl.norririo.treespot.framework.screen.planner.planner_fragments.PlannerPlacesFragment
import pl.norririo.treespot.framework.screen.planner.planner_fragments.PlannerTripsFragment
import pl.norririo.treespot.framework_core.ApplicationPreferences

class PlannerFragment: AbstractPostFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
        = inflater.inflate(R.layout.fragment_planner, container, false)


    /**
     * Each call builds a new child fragment. replace leaves only that fragment in the container,
     * so a list's state is not kept when the user switches tabs.
     */
    fun invokeFragment(plannerType: PlannerAdapter.PlannerType) {
        val fragment: AbstractItemListFragment<*> = when(plannerType) {
            PlannerAdapter.PlannerType.PLACE -> PlannerPlacesFragment()
            PlannerAdapter.PlannerType.TRIP -> PlannerTripsFragment()
            PlannerAdapter.PlannerType.EVENT -> PlannerEventsFragment()
        }

        // commit is asynchronous, so the swap happens on a later pass of the main thread and not
        // right away.
        childFragmentManager.beginTransaction().replace(R.id.planner_fragment_container, fragment).commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // set simple data to fragment

        invokeFragment(PlannerAdapter.types.first())

        // Tabs are added in the order of PlannerAdapter.types, so a tab's position is its index in
        // that list, which onTabSelected relies on. The first addTab selects its tab
        // automatically, and because the listener is attached afterwards, that selection does not
        // load a second copy of the first fragment.
        for(type in PlannerAdapter.types) {
            view.findViewById<TabLayout>(R.id.tab_layout).addTab(view.findViewById<TabLayout>(R.id.tab_layout).newTab().setText(type.title))
        }
        view.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                // A null tab falls back to index 0, the first type.
                val type = PlannerAdapter.types[tab?.position ?: 0]

                invokeFragment(type)
            }

        })
        //set button

        compositeDisposable.add(PlannerManager.itemCountInPlaner().subscribe(Consumer {
            // A count above zero shows the map button, and zero or less hides it. The ?. skips the
            // change if the button is not in the layout.
            if(it > 0) view.findViewById<FloatingActionButton>(R.id.map_icon)?.apply {
                visibility = View.VISIBLE
            }

            else {
                view.findViewById<FloatingActionButton>(R.id.map_icon)?.apply {
                    visibility = View.GONE
                }
            }
        }, Consumer<Throwable> { it.printStackTrace() }))
        // setTutorialView uses view!!, which is already set when onViewCreated runs.
        setTutorialView()
        // A tap sets wasTutorialSeen to true, then calls setTutorialView again, which now takes
        // the hide branch.
        view.findViewById<ConstraintLayout>(R.id.tip_view).setOnClickListener{
            ApplicationPreferences().wasTutorialSeen = true
            setTutorialView()

        }

        view.findViewById<FloatingActionButton>(R.id.map_icon).setOnClickListener {

            // Selects items in the planner along with their trip attributes.
            val tripSql = ItemSqlBuilder()
                .withSimple()
                .withTripAttributes()
                .filterByPlanner()
                .buildSql()

            // Limits the query to planner items of type PLACE.
            val poisSql = ItemSqlBuilder()
                .withSimple()
                .filterByType { FilterOption.EQ(it, ItemType.PLACE) }
                .filterByPlanner()
                .buildSql()

            // Task names, both SQL strings and the SEGMENTS map-update strategy go into one
            // bundle, which becomes the extras of the map intent.
            val bundle = Bundle()
                .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER)
                .putTask("LOAD_POIS_FROM_RAW_SQL")
                .putRawSql(poisSql)
                .putTripRawSql(tripSql)
                .putTask("OBSERVE_SQL_SEGMENTS")
                .putMapUpdateStrategy(MapUpdateStrategy.SEGMENTS)

            context.startWithDefaultAnimation(Intent(context, GlobalMapActivity::class.java).apply {
                putExtras(bundle)
            })

        }
    }

    /**
     * The tip is visible only while wasTutorialSeen is false. Calling this before the fragment has
     * a view throws, because of view!!.
     */
    private fun setTutorialView(){
        if(ApplicationPreferences().wasTutorialSeen.not()){
            view!!.findViewById<ConstraintLayout>(R.id.tip_view).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.tip_view).visibility = View.GONE
        }
    }
}
