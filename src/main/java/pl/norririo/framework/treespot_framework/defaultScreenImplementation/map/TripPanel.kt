/*
 * Builds the selected trip's panel from view_trip_panel inside the manageable panel and adds a
 * height chart below the inflated views. bindTrip fills the attributes through BaseTripBinder.
 * bindSegments stores the route points that both the chart and its touch callback use. The start
 * and end text views get a distance text and a click listener from the paired bind methods.
 * bindSegments must run before the chart reports a touch, because a touch indexes into those
 * stored points.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.content.Context
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import library.admistad.pl.map_library.HeightProfile.ChartView
import pl.norririo.framework.core_treespot_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.view.closable.ManageableView

/**
 * The panel of the trip selected on the global map: its name and attributes, how far the user is
 * from its start and end (a tap on either goes to [onPointClick]) and its height profile, where
 * the touched place of the route goes to [onHeightPointSelected].
 */
class TripPanel(
    context: Context,
    parent: ViewGroup,
    private val onPointClick: (LatLng) -> Unit,
    private val onHeightPointSelected: (LatLng) -> Unit,
    onClose: () -> Unit
) : ManageableView(context, parent, null, Observable.just(false), onClose) {

    private val content = LayoutInflater.from(context).inflate(R.layout.view_trip_panel, panel, false) as LinearLayout

    private val binder = BaseTripBinder<SimpleTrip>(content)

    private var points: List<RoutePoint> = emptyList()

    private val heightProfile = object : ChartView(context) {
        override fun onPointSelected(leftPointIndex: Int, rightPointIndex: Int, leftWeight: Float, rightWeight: Float, position: Float) {
            val left = points[leftPointIndex]
            val right = points[rightPointIndex]
            // Mixes the two neighbouring points with crossed weights: leftWeight 0.25 and
            // rightWeight 0.75 give 0.75 of the left point plus 0.25 of the right one.
            onHeightPointSelected(LatLng(
                left.latitude * rightWeight + right.latitude * leftWeight,
                left.longitude * rightWeight + right.longitude * leftWeight
            ))
        }
    }

    init {
        // Height 0 with weight 1 lets the chart take the space the other children of content
        // leave.
        content.addView(heightProfile, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContent(content)
    }

    fun bindTrip(trip: SimpleTrip) = binder.bind(trip)

    /**
     * The route's points in the order the trip runs them make the height profile: the distance
     * along them in kilometres against their altitude.
     */
    fun bindSegments(segments: List<RouteSegment>) {
        // A reversed segment adds its points back to front, so consecutive points follow the trip
        // across segment boundaries.
        points = segments.flatMap { if (it.reversed) it.currentPoints.reversed() else it.currentPoints }
        var distance = 0.0
        // The first point sits at 0, and each later point adds its distance from the previous one
        // divided by 1000. For example, steps of 400 and 600 give 0, 0.4 and 1.0. No segments give
        // an empty chart.
        heightProfile.setChartData(Array(points.size) { index ->
            if (index > 0) distance += points[index - 1].distanceToPoint(points[index]) / 1000
            PointF(distance.toFloat(), points[index].altitude.toFloat())
        })
    }

    fun bindStartPointDistance(metres: Long) = bindDistance(R.id.trip_start_distance, R.string.trip_start_distance, metres)

    fun bindEndPointDistance(metres: Long) = bindDistance(R.id.trip_end_distance, R.string.trip_end_distance, metres)

    /**
     * These use the same text views as the distance binders, so one view shows the distance and
     * opens its point when tapped.
     */
    fun bindStartPointPosition(point: RoutePoint) = bindPosition(R.id.trip_start_distance, point)

    fun bindEndPointPosition(point: RoutePoint) = bindPosition(R.id.trip_end_distance, point)

    private fun bindDistance(viewId: Int, textId: Int, metres: Long) {
        content.findViewById<TextView>(viewId).text = content.resources.getString(textId, metres.toDouble().toDistanceStringFormat())
    }

    private fun bindPosition(viewId: Int, point: RoutePoint) =
        content.findViewById<TextView>(viewId).setOnClickListener { onPointClick(point.latLong) }
}
