package pl.norririo.framework.core.coreInflater

import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import pl.norririo.framework.core.R
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import kotlin.math.abs

/**
 * Builds the shell of a screen around its layout ([inflate]): a toolbar on top
 * ([withToolbar], while [hasToolbar]); a sliding panel ([withSlidingPanel]: the panel layout's
 * root is a FullScreenAwareSlidingPanel, which gets the screen as its main view and the panel
 * content layout as its sliding view); and a residing menu ([withResidingMenu]: the menu layout
 * lies on the drawable behind the screen, which shrinks to heightProportions of its size and
 * moves aside to show it). In the toolbar, toolbar_menu_button opens the menu and
 * toolbar_sliding_panel_button opens or closes the panel.
 */
class CoreInflater(private val context: Context) {

    var hasToolbar = false
    @LayoutRes private var toolbarLayout = 0
    @LayoutRes private var slidingPanelLayout = 0
    @LayoutRes private var slidingPanelContentLayout = 0
    @LayoutRes private var menuLayout = 0
    @DrawableRes private var menuDrawable = 0
    private var menuProportions = 1f

    var toolbarView: View? = null
        private set
    var slidingPanelView: FullScreenAwareSlidingPanel? = null
        private set

    private var shell: FrameLayout? = null
    private var menuView: View? = null
    private var page: View? = null
    private var pageCover: View? = null
    var isResidingMenuOpened = false
        private set

    private val menuGestures by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (abs(velocityX) < abs(velocityY)) return false
                if (velocityX > 0) openResidingMenu() else closeResidingMenu()
                return true
            }
        })
    }

    fun withToolbar(@LayoutRes layout: Int): CoreInflater = apply {
        toolbarLayout = layout
        hasToolbar = true
    }

    fun withSlidingPanel(@LayoutRes slidingPanelLayout: Int, @LayoutRes slidingPanelContentLayout: Int): CoreInflater = apply {
        this.slidingPanelLayout = slidingPanelLayout
        this.slidingPanelContentLayout = slidingPanelContentLayout
    }

    fun withResidingMenu(@LayoutRes menuDrawerLayoutRes: Int, @DrawableRes drawableResId: Int, heightProportions: Float): CoreInflater = apply {
        menuLayout = menuDrawerLayoutRes
        menuDrawable = drawableResId
        menuProportions = heightProportions
    }

    /**
     * The screen's view: [layoutId] inside the parts asked for.
     */
    fun inflate(@LayoutRes layoutId: Int): View {
        val inflater = LayoutInflater.from(context)
        val screen = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        toolbarView = if (hasToolbar) inflater.inflate(toolbarLayout, screen, false).also { screen.addView(it) } else null
        val body = if (slidingPanelLayout != 0) {
            (inflater.inflate(slidingPanelLayout, screen, false) as FullScreenAwareSlidingPanel).also { panel ->
                panel.addView(inflater.inflate(layoutId, panel, false))
                panel.addView(inflater.inflate(slidingPanelContentLayout, panel, false))
                slidingPanelView = panel
                toolbarView?.findViewById<View>(R.id.toolbar_sliding_panel_button)
                    ?.setOnClickListener { if (panel.isVisible) panel.collapse() else panel.expand() }
            }
        } else inflater.inflate(layoutId, screen, false)
        screen.addView(body, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        if (menuLayout == 0) return screen

        toolbarView?.findViewById<View>(R.id.toolbar_menu_button)?.setOnClickListener { openResidingMenu() }
        val cover = View(context).apply {
            visibility = View.GONE
            setOnClickListener { closeResidingMenu() }
        }
        val pageFrame = FrameLayout(context).apply {
            addView(screen, MATCH_PARENT, MATCH_PARENT)
            addView(cover, MATCH_PARENT, MATCH_PARENT)
        }
        return FrameLayout(context).apply {
            menuView = inflater.inflate(menuLayout, this, false).also {
                it.visibility = View.INVISIBLE
                addView(it)
            }
            addView(pageFrame, MATCH_PARENT, MATCH_PARENT)
            shell = this
            page = pageFrame
            pageCover = cover
        }
    }

    /**
     * Shows the menu: the screen shrinks and moves right; a tap on it closes the menu again.
     */
    fun openResidingMenu() {
        val page = page ?: return
        isResidingMenuOpened = true
        shell?.setBackgroundResource(menuDrawable)
        menuView?.visibility = View.VISIBLE
        pageCover?.visibility = View.VISIBLE
        page.animate().scaleX(menuProportions).scaleY(menuProportions)
            .translationX(page.width * MENU_SHIFT).setDuration(ANIMATION_DURATION)
    }

    fun closeResidingMenu() {
        val page = page ?: return
        isResidingMenuOpened = false
        pageCover?.visibility = View.GONE
        page.animate().scaleX(1f).scaleY(1f).translationX(0f).setDuration(ANIMATION_DURATION).withEndAction {
            if (!isResidingMenuOpened) {
                menuView?.visibility = View.INVISIBLE
                shell?.background = null
            }
        }
    }

    /**
     * For the activity's dispatchTouchEvent: a horizontal fling opens (right) or closes (left)
     * the residing menu. Returns whether the event was used.
     */
    fun dispatchResidingMenuEvent(event: MotionEvent): Boolean = page != null && menuGestures.onTouchEvent(event)

    private companion object {
        const val MENU_SHIFT = 0.6f
        const val ANIMATION_DURATION = 250L
    }
}
