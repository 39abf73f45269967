package pl.norririo.framework.treespot_framework.view.closable

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

/**
 * A closable panel holding a list fragment, such as the points of interest of a trip.
 */
class ManageableListPager(
    context: Context,
    parent: ViewGroup,
    params: ViewGroup.LayoutParams?,
    fullScreenState: Observable<Boolean>,
    onClose: () -> Unit
) : ManageableView(context, parent, params, fullScreenState, onClose) {

    private val container = FrameLayout(context).apply { id = View.generateViewId() }

    init {
        setContent(container)
    }

    /**
     * Shows [fragment] in the panel; [fragmentManager] must be the one of the fragment whose view
     * holds the panel.
     */
    fun setFragment(fragment: Fragment, fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().replace(container.id, fragment).commit()
    }

    companion object {
        fun createDefault(
            context: Context?,
            parent: ViewGroup,
            params: ViewGroup.LayoutParams?,
            fullScreenState: Observable<Boolean>,
            onClose: () -> Unit
        ) = ManageableListPager(context ?: parent.context, parent, params, fullScreenState, onClose)
    }
}
