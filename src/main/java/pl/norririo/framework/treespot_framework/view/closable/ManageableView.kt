package pl.norririo.framework.treespot_framework.view.closable

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import io.reactivex.Observable
import pl.norririo.framework.treespot_framework.R

/**
 * A panel at the bottom of [parent] (as [params] place it, else [DEFAULT_HEIGHT] dp high) that
 * opens over the map and closes with its close button or a back press, then calls [onClose]. It
 * is hidden, though still open, while [fullScreenState] says the map is in full screen.
 */
abstract class ManageableView(
    context: Context,
    parent: ViewGroup,
    params: ViewGroup.LayoutParams?,
    fullScreenState: Observable<Boolean>,
    private val onClose: () -> Unit
) {
    protected val panel = FrameLayout(context).apply {
        visibility = View.GONE
        isClickable = true
        setBackgroundColor(Color.WHITE)
    }

    private var open = false

    private var fullScreen = false

    init {
        parent.addView(panel, params ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (DEFAULT_HEIGHT * context.resources.displayMetrics.density).toInt(), Gravity.BOTTOM
        ))
        panel.addView(TextView(context).apply {
            setText(R.string.close_panel)
            setPadding(24, 12, 24, 12)
            setOnClickListener { publicClose() }
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        val fullScreenSubscription = fullScreenState.subscribe {
            fullScreen = it
            show()
        }
        panel.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}
            override fun onViewDetachedFromWindow(view: View) = fullScreenSubscription.dispose()
        })
    }

    /**
     * Puts the panel's content under its close button.
     */
    protected fun setContent(content: View) = panel.addView(content, 0, FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    ))

    fun isOpen() = open

    fun internalOpen() {
        open = true
        show()
    }

    fun publicClose() {
        open = false
        show()
        onClose()
    }

    private fun show() {
        panel.visibility = if (open && !fullScreen) View.VISIBLE else View.GONE
    }

    private companion object {
        const val DEFAULT_HEIGHT = 220
    }
}
