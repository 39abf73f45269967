/*
 * A panel that shows a HeightProfileView, which turns a list of points into chart data.
 * createDefault falls back to the parent's context when none is given.
 */
package pl.norririo.framework.treespot_framework.view.closable

import android.content.Context
import android.graphics.PointF
import android.view.ViewGroup
import io.reactivex.Observable
import library.admistad.pl.map_library.HeightProfile.ChartLatLngAlt
import library.admistad.pl.map_library.HeightProfile.ChartView

/**
 * A closable panel with the height profile of a route.
 */
class ManageableHeightProfile(
    context: Context,
    parent: ViewGroup,
    fullScreenState: Observable<Boolean>,
    onClose: () -> Unit,
    params: ViewGroup.LayoutParams?
) : ManageableView(context, parent, params, fullScreenState, onClose) {

    /**
     * Public so that callers can assign chartData.
     */
    val heightProfile = HeightProfileView(context)

    init {
        setContent(heightProfile)
    }

    /**
     * A chart of [chartData]: the distance along the points in kilometres against their altitude.
     */
    class HeightProfileView(context: Context) : ChartView(context) {
        /**
         * Only assigning the property rebuilds the chart; changing the list in place does not. An
         * empty list gives an empty chart.
         */
        var chartData: ArrayList<ChartLatLngAlt> = ArrayList()
            set(value) {
                field = value
                // The running total relies on Array calling its initializer in index order. For
                // example, gaps of 500 and 1500 give x values 0, 0.5 and 2.0.
                var distance = 0.0
                setChartData(Array(value.size) { index ->
                    if (index > 0) distance += value[index - 1].distanceToPoint(value[index]) / 1000
                    PointF(distance.toFloat(), value[index].altitude.toFloat())
                })
            }
    }

    companion object {
        /**
         * If context is null, the parent's context is used.
         */
        fun createDefault(
            context: Context?,
            parent: ViewGroup,
            fullScreenState: Observable<Boolean>,
            onClose: () -> Unit,
            params: ViewGroup.LayoutParams?
        ) = ManageableHeightProfile(context ?: parent.context, parent, fullScreenState, onClose, params)
    }
}
