package pl.norririo.framework.core_treespot_framework.base

import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.viewState.ViewStateStrategy
import pl.norririo.framework.core_treespot_framework.R

/**
 * The base of the screens that show one data fragment: [dataFragment] is put into the layout's
 * fragment_container with the intent's extras as its arguments (a recreated screen takes back
 * the fragment it had). The titles of [titleProvider] are shown in the toolbar; until the first
 * one comes, [viewStateStrategy] shows its progress over the hidden fragment, and its error text
 * if the title fails. A horizontal fling opens or closes the residing menu unless
 * [doDispatchResidingMenuEvent] is off.
 */
abstract class AbstractBaseTreespotActivity : AbstractBaseActivity() {

    override val layoutId: Int = R.layout.base_fragment_container

    abstract var dataFragment: AbstractPostFragment

    abstract val titleProvider: RxRelay<String>

    open val viewStateStrategy: ViewStateStrategy? by lazy {
        ViewStateStrategy.ErrorMessage(R.layout.view_state, findViewById(R.id.fragment_container))
    }

    open val doDispatchResidingMenuEvent = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            dataFragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, dataFragment).commit()
        } else {
            dataFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as AbstractPostFragment
        }

        viewStateStrategy?.apply {
            inflate(findViewById<ViewGroup>(R.id.fragment_container).parent as ViewGroup, layoutInflater)
            showLoading()
        }
        val toolbar = inflater.toolbarView?.findViewById<Toolbar>(R.id.toolbar)
        titleProvider.observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                toolbar?.title = it
                viewStateStrategy?.showSuccess()
            }, {
                viewStateStrategy?.showError(getString(R.string.error_occurred))
            })
            .addTo(onDestroyCompositeDisposable)
    }

    /**
     * A fling that moved the menu is cancelled for the views below, so none of them takes it as a
     * tap.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (doDispatchResidingMenuEvent && inflater.dispatchResidingMenuEvent(event)) event.action = MotionEvent.ACTION_CANCEL
        return super.dispatchTouchEvent(event)
    }
}
