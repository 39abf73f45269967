/*
 * Hosts the planner screen. It gives the base activity a PlannerFragment as its content, a title
 * relay seeded with the planner string and no view-state strategy, and it creates an
 * ItemListViewModel scoped to itself. After the base setup runs, the toolbar's elevation is set to
 * zero.
 */
package pl.norririo.treespot.framework.screen.planner

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import org.jetbrains.anko.dip
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.viewState.ViewStateStrategy
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class PlannerActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = PlannerFragment()
    /**
     * Lazy, because getString can only be called once the activity has its resources.
     */
    override val titleProvider: RxRelay<String> by lazy { RxRelay(getString(R.string.planner)) }
    override val viewStateStrategy: ViewStateStrategy? = null
    /**
     * ViewModelProviders.of(this) ties the instance to this activity, so every lookup from the
     * same activity returns the same ItemListViewModel.
     */
    val viewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(this).get(ItemListViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If toolbarView is null, or the view found is not a Toolbar, the as? cast lets the step
        // pass without changing anything.
        inflater.toolbarView?.apply {
            //change toolbar without shadow
            (findViewById<View>(R.id.toolbar) as? Toolbar)?.elevation = this@PlannerActivity.dip(0f).toFloat()
        }
    }
}
