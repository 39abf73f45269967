/*
 * Renders route segments into transparent map tiles: getTile projects each segment's points into
 * the tile's pixels with TileProjection, strokes them on a reused per-thread bitmap and returns
 * PNG bytes. Styles are computed once at construction and looked up by segment id. A segment with
 * several styles becomes parallel strokes offset sideways from its line. Widths, dashes and
 * shadows grow with zoom up to level 15.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.ByteArrayOutputStream

import pl.norririo.framework.core.extensions.setAlphaOnColor
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle

open class RouterTileProvider(
    private val segments: List<RouteSegment>,
    routerStylist: RouterStylist
) : TileProvider {

    /**
     * Wraps a bare point list into one segment with id -1, which is then styled and drawn like any
     * other segment.
     */
    constructor(
        routerStylist: RouterStylist,
        routePoints: List<RoutePoint>
    ) : this(
        listOf(
            RouteSegment(id = -1)
                .also { segment -> segment.points = routePoints }
        ), routerStylist
    )

    /**
     * Segments and points are drawn when their zoom is at most the tile zoom plus this value, e.g.
     * a point with zoom 12 appears from tile zoom 10.
     */
    private val ZOOM_OFFSET = 2
    private val tileSize = 512
    open val minZoomWithManySegmentStyles = 7
    /**
     * One bitmap per thread, so concurrent getTile calls never share a canvas; the bitmap keeps
     * the last tile drawn, hence the erase in getNewBitmap.
     */
    private var tlBitmap = BitMapThreadLocal()
    private val styleMap = routerStylist.generateSegmentStyles(segments)

    /**
     * Only the bitmap is shared between calls; the returned Tile holds its own compressed bytes.
     */
    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val tileProjection = TileProjection(tileSize, x, y, zoom)
        val newBitmap = getNewBitmap()
        onDraw(Canvas(newBitmap), tileProjection, initPaints())
        return Tile(tileSize, tileSize, bitmapToByteArray(newBitmap))
    }

    /**
     * The paints are fresh for each tile, so the dash, shadow, color and width set in onDraw never
     * leak to another tile.
     */
    private fun initPaints(): Pair<Paint, Paint> {
        val paintDot = Paint()
        val paintNormal = Paint()
        paintDot.isAntiAlias = true
        paintDot.style = Paint.Style.STROKE
        paintNormal.isAntiAlias = true
        paintNormal.style = Paint.Style.STROKE
        paintDot.strokeJoin = Paint.Join.ROUND
        paintNormal.strokeJoin = Paint.Join.ROUND
        paintDot.strokeCap = Paint.Cap.ROUND
        paintNormal.strokeCap = Paint.Cap.ROUND
        return Pair(paintDot, paintNormal)
    }

    private fun getNewBitmap() : Bitmap = tlBitmap.get().also {
        it.eraseColor(Color.TRANSPARENT)
    }

    private fun onDraw(
        canvas: Canvas,
        tileProjection: TileProjection,
        paints: Pair<Paint, Paint>
    ) {
        val paintDotFull = paints.first
        val paintNormalFull = paints.second
        val lineShadowAlpha = shadowAlphaForZoom(tileProjection.zoom)
        // Dash and gap are equal, e.g. zoom 12 gives 12 px on and 12 px off, capped at 15; only
        // this dashed paint gets a shadow.
        paintDotFull.pathEffect = DashPathEffect(
            floatArrayOf(
                lineDashEffectForZoom(tileProjection.zoom).toFloat(),
                lineDashEffectForZoom(tileProjection.zoom).toFloat()
            ), 0f
        )
        paintDotFull.setShadowLayer(1f, 0f, 2f, setAlphaOnColor(Color.BLACK, lineShadowAlpha))
        segments.forEach { segment ->
            //dont generate too complex graphic
            if(segment.zoom > tileProjection.zoom + ZOOM_OFFSET || segment.currentPoints.size < 2) return@forEach
            if(!segment.intersectsCoordinateRegion()) return@forEach //skip segments outside the coordinate region

            //use only the first style at low zoom
            val segmentStyles: List<SegmentStyle> = if(tileProjection.zoom > minZoomWithManySegmentStyles) {
                // A segment with no style entry is skipped in both branches; with the default
                // threshold, zoom 7 and below use only the first style.
                styleMap[segment.id]?:return@forEach
            }else listOf(styleMap[segment.id]?.first()?:return@forEach)

            val pathPointsForBorderStrokes = mutableListOf<List<Point>>()
            // Points use the same zoom filter as segments; points off this tile project outside
            // 0..tileSize and are clipped by the canvas.
            val pathPoints = segment.currentPoints
                .filter { it.zoom <= tileProjection.zoom + ZOOM_OFFSET }
                .map { latLng ->
                    val point = Point()
                    tileProjection.latLngToPoint(LatLng(latLng.latitude, latLng.longitude), point)
                    point
                }
            if(segmentStyles.size > 1) {
                // With an even count, each style gets an offset line of (index+1)/2 steps with
                // alternating sign; with 4 styles, index 0 stays centered, 1 goes -1 step, 2 goes
                // +1 and 3 goes -2.
                if(segmentStyles.size % 2 == 0) {
                    segmentStyles.forEachIndexed { index, segmentStyle ->
                        val even = index % 2 == 0
                        pathPointsForBorderStrokes.add(
                            index,
                            createPoints(
                                lineWidth = lineWidthForZoom(tileProjection.zoom, segmentStyle.width),
                                index = index,
                                direction = if (even) 1 else -1,
                                points = pathPoints,
                                size = segmentStyles.size
                            )
                        )
                    }
                }else {
                    //for odd stroke number reuse existing path and generate offsets
                    pathPointsForBorderStrokes.add(0, pathPoints)
                    // Index i uses the width of style i-1; with 3 styles, index 1 goes +1 step and
                    // index 2 goes -1 step.
                    for(index in 1 until segmentStyles.size) {
                        val even = (index+1) % 2 == 0
                        pathPointsForBorderStrokes.add(
                            index,
                            createPoints(
                                lineWidth = lineWidthForZoom(
                                    zoom = tileProjection.zoom,
                                    styleWidth = segmentStyles[index-1].width
                                ),
                                index = index,
                                direction = if (even) 1 else -1,
                                points = pathPoints,
                                size = segmentStyles.size
                            )
                        )
                    }
                }
            }else
                pathPointsForBorderStrokes.add(0, pathPoints)
            //stroke path
            for (index in segmentStyles.size - 1 downTo 0) {
                    // Styles are drawn from the last one down, so index 0 lands on top.
                    val color = segmentStyles[index].color
                    val width = segmentStyles[index].width
                    val path = buildPath(pathPointsForBorderStrokes[index])
                    paintDotFull.color = color
                    paintNormalFull.color = color
                    val lineWidth = lineWidthForZoom(tileProjection.zoom, width)
                    paintDotFull.strokeWidth = lineWidth
                    paintNormalFull.strokeWidth = lineWidth
                    // DASHED and DOTTED share the dashed paint, so they render alike.
                    when(segmentStyles[index].lineStyle) {
                        LineType.NORMAL -> canvas.drawPath(path, paintNormalFull)
                        LineType.DASHED -> canvas.drawPath(path, paintDotFull)
                        LineType.DOTTED -> canvas.drawPath(path, paintDotFull)
                    }
            }
        }
    }

    /**
     * Offset = lineWidth × direction × floor((index+1)/2) × (1/size + 0.2); with 4 styles, width 6
     * and index 3 this is 6 × -1 × 2 × 0.45 = -5.4 px.
     */
    private fun createPoints(
        lineWidth: Float,
        index: Int,
        direction: Int,
        points: List<Point>,
        size: Int
    ): List<Point> =
        MathUtils.createOffsetPoints(
            points,
            lineWidth.toDouble() * direction *
                    (if (direction == 0) (index / 2.0).toInt() else ((index + 1) / 2.0).toInt()) *
                            (1.0/size + 0.2)
        )

    /**
     * PNG keeps the transparent background; the quality value is ignored for this lossless format.
     */
    private fun bitmapToByteArray(bm: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * An empty list gives an empty path.
     */
    private fun buildPath(points: List<Point>): Path {
        val path = Path()
        var first = true
        points.forEachIndexed { _, point ->
            if (first) {
                first = false
                path.moveTo(point.x.toFloat(), point.y.toFloat())
            } else {
                path.lineTo(point.x.toFloat(), point.y.toFloat())
            }
        }
        return path
    }

    private fun lineWidthWithCorrection(segments: Int, zoom: Int, styleWidth: Float): Float {
        val segmentWithCorrection = (if(segments >= 5) 0.5 else 1 - segments * 0.1)
        return (lineWidthForZoom(zoom, styleWidth) * segmentWithCorrection).toFloat()
    }

    private fun lineDashEffectForZoom(zoom: Int): Int {
        return if (zoom >= 15) 15 else zoom
    }

    /**
     * Multiplies the style width by 1 up to zoom 8, by zoom - 8 in between, and by 8 from zoom 15;
     * zoom 11 with width 2 gives 6 px.
     */
    private fun lineWidthForZoom(zoom: Int, styleWidth: Float): Float {
        return when {
            zoom <= 8 -> 1f
            zoom >= 15 -> 8f
            else -> {
                (zoom - 8f)
            }
        } * styleWidth
    }

    /**
     * Adds 25 per zoom level above 8 (zoom 12 gives 100), then jumps to 200 from zoom 15.
     */
    private fun shadowAlphaForZoom(zoom: Int): Int {
        return when {
            zoom <= 8 -> 0
            zoom >= 15 -> 200
            else -> {
                (zoom - 8) * 25
            }
        }
    }

    /**
     * Inner, so each new bitmap uses this provider's tileSize; ARGB_8888 keeps the alpha channel.
     */
    inner class BitMapThreadLocal : ThreadLocal<Bitmap>() {
        override fun initialValue(): Bitmap {
            return Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888)
        }
    }
}
