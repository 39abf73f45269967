package library.admistad.pl.map_library.HeightProfile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The height profile's chart: where it draws its grid and line, and when its animation rests.
 */
@RunWith(RobolectricTestRunner::class)
class ChartViewTest {

    /** Notes the value range of every height it places. */
    class Chart : ChartView(RuntimeEnvironment.getApplication()) {
        val ranges = mutableSetOf<Float>()
        override fun getYPos(graphY: Float, diff: Float) = super.getYPos(graphY, diff).also { ranges += diff }
    }

    private fun drawn(vararg heights: Float) = Chart().apply {
        layout(0, 0, 400, 200)
        setChartData(heights.mapIndexed { x, y -> PointF(x.toFloat(), y) }.toTypedArray())
        draw(Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun theGridLabelsAndTheLineShareOneRangeAndATrackWithoutHeightsDrawsOnlyTheGrid() {
        // 100..300 padded by a tenth each side; the grid's 50 m lines are placed on it
        assertEquals(setOf(240f), drawn(100f, 300f, 200f).ranges)
        drawn()
    }

    @Test
    fun aStillPointAboveItsTargetIsNotAtRest() {
        val point = ChartView.Dynamics(70f, 0.3f)
        point.setPosition(PointF(0f, 10f), 0)
        point.setTargetPosition(PointF(0f, 0f), 0)
        assertFalse(point.isAtRest())
    }
}
