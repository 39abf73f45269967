package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.cos
import kotlin.math.sin
import pl.norririo.framework.treespot_framework.R

/**
 * The trip menu of a trip detail map: round buttons for the points of interest ("POI_BUTTON"),
 * the photos ("PHOTO_BUTTON") and the height profile ("CHART_BUTTON"), which the open [menu] fans
 * out on a quarter circle from the bottom end corner of the view they were put into ([create]).
 * A button that has nothing to show is dimmed and does not react ([setActive]).
 */
class TripMenuCreator(context: Context?) {

    private val density = context?.resources?.displayMetrics?.density ?: 1f

    private val buttons = LinkedHashMap<String, TextView>()

    var menu: Menu? = null
        private set

    /**
     * Puts the closed menu into [container]; [radius] (dp) is how far the buttons move out.
     */
    fun create(container: ViewGroup, radius: Int) {
        val size = (BUTTON_SIZE * density).toInt()
        val margin = (BUTTON_MARGIN * density).toInt()
        LABELS.forEach { (tag, label) ->
            buttons[tag] = TextView(container.context).apply {
                setText(label)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setBackgroundResource(R.drawable.trip_menu_button)
                visibility = View.INVISIBLE
                container.addView(this, FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END).apply {
                    setMargins(margin, margin, margin, margin)
                })
            }
        }
        menu = Menu(radius * density)
    }

    fun setClickListener(tag: String, listener: () -> Unit) {
        buttons[tag]?.setOnClickListener { listener() }
    }

    fun setActive(tag: String, active: Boolean) {
        buttons[tag]?.apply {
            isEnabled = active
            alpha = if (active) 1f else INACTIVE_ALPHA
        }
    }

    inner class Menu(private val radius: Float) {
        private var open = false

        fun isOpen() = open

        fun open(animate: Boolean) = place(true, animate)

        fun close(animate: Boolean) = place(false, animate)

        private fun place(open: Boolean, animate: Boolean) {
            this.open = open
            buttons.values.forEachIndexed { index, button ->
                val angle = Math.PI / 2 * index / (buttons.size - 1)
                val x = if (open) (-radius * cos(angle)).toFloat() else 0f
                val y = if (open) (-radius * sin(angle)).toFloat() else 0f
                if (open) button.visibility = View.VISIBLE
                if (animate) {
                    button.animate().translationX(x).translationY(y)
                        .withEndAction { if (!this.open) button.visibility = View.INVISIBLE }
                } else {
                    button.translationX = x
                    button.translationY = y
                    if (!open) button.visibility = View.INVISIBLE
                }
            }
        }
    }

    private companion object {
        val LABELS = listOf(
            "POI_BUTTON" to R.string.trip_menu_pois,
            "PHOTO_BUTTON" to R.string.trip_menu_photos,
            "CHART_BUTTON" to R.string.trip_menu_chart
        )
        const val BUTTON_SIZE = 48
        const val BUTTON_MARGIN = 16
        const val INACTIVE_ALPHA = 0.4f
    }
}
