package pl.norririo.framework.core_treespot_framework.router.style

import pl.norririo.framework.core_database.configuration.LineType

/**
 * How one stroke of a route segment is drawn: its colour, stroke width factor and line style. A
 * segment with several strokes draws them side by side; equal styles count as one stroke.
 */
data class SegmentStyle(val color: Int, val alphaIndex: Int, val width: Float = 1f, val lineStyle: LineType)
