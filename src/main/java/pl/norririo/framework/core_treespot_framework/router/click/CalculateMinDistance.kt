package pl.norririo.framework.core_treespot_framework.router.click

import kotlin.math.pow

/**
 * The largest distance in degrees from a click to a segment that still hits it at a map zoom:
 * the span of a fingertip (24 dp) on a Web Mercator map of 256 dp tiles.
 */
class CalculateMinDistance : (Float) -> Double {
    override fun invoke(zoom: Float) = 24.0 * 360 / (256 * 2.0.pow(zoom.toDouble()))
}
