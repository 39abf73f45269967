package pl.norririo.framework.core.views.fullScreenAware

import android.content.Context
import android.util.AttributeSet
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * A sliding-up panel (main view + sliding view) with the open and close calls screens use.
 */
class FullScreenAwareSlidingPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SlidingUpPanelLayout(context, attrs, defStyle) {

    val isExpanded get() = panelState == PanelState.EXPANDED

    /**
     * Whether the panel is open (expanded or anchored), not just showing its collapsed bar.
     */
    val isVisible get() = panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED

    fun expand() {
        panelState = PanelState.EXPANDED
    }

    fun collapse() {
        panelState = PanelState.COLLAPSED
    }

    fun hide() {
        panelState = PanelState.HIDDEN
    }
}
