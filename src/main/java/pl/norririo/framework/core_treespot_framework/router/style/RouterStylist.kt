/*
 * Turns route segments into drawing styles keyed by segment id, with one or more SegmentStyle
 * lines per segment. Each subclass picks colors its own way: from per-id parameter colors, one
 * fixed color, each segment's own color, or random colors. Results accumulate in the shared map
 * field, which these methods never clear. Calling generateSegmentStyles again therefore adds to or
 * overwrites entries from earlier calls and returns that same map.
 */
package pl.norririo.framework.core_treespot_framework.router.style

import android.graphics.Color
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouteSegment

sealed class RouterStylist {

    /**
     * The returned map is this same object, not a copy.
     */
    val map: MutableMap<Int, List<SegmentStyle>> = hashMapOf()

    class ParamStyling(
        private val paramMap: Map<Int, IntArray?>,
        val width: Float = 2f,
        private val disableSameColorsInSegment: Boolean = false,
        val showIfNoParam: Boolean = true
    ) : RouterStylist() {

        // Segments with parameter colors get one line per color. A missing key and a null array
        // both count as no colors; such segments get a single fallback line only when
        // showIfNoParam is set, and are otherwise left out.
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                paramMap[segment.id]?.let { paramColors ->

                    var styles: MutableCollection<SegmentStyle> = if (disableSameColorsInSegment) hashSetOf() else mutableListOf()
                    // Masking with 0xFFFFFF keeps only the RGB bits, so the six-digit hex parses
                    // to an opaque color; for example, 0x80FF0000 becomes "#FF0000".
                    paramColors.forEach { paramColor ->
                        styles.add(
                            SegmentStyle(
                                color = Color.parseColor(
                                    String.format("#%06X", 0xFFFFFF and paramColor)
                                ),
                                alphaIndex = 0,
                                width = width,
                                lineStyle = BaseTreespotApplication
                                    .settings.databaseSettings.routerSettings.lineStyle
                            )
                        )
                    }
                    // From a hash set, the list order follows hashing rather than the order of
                    // paramColors, and duplicates are dropped as SegmentStyle equality decides.
                    map[segment.id] = styles.toList()
                } ?: run {
                    if (showIfNoParam)
                        // Alpha 120 of 255 makes this fallback line partly transparent; no width
                        // is passed, so it does not use the width field.
                        map[segment.id] = mutableListOf(
                            SegmentStyle(
                                color = Color.argb(120, 255, 255, 255),
                                alphaIndex = 0,
                                lineStyle = BaseTreespotApplication.settings
                                    .databaseSettings.routerSettings.lineStyle
                            )
                        )
                }
            }
            return map
        }
    }

    class OneColorStyling(private val selectedColor: Int, private val width: Float = 4f) :
        RouterStylist() {

        /**
         * Every segment gets one line in selectedColor at width, drawn as LineType.NORMAL instead
         * of the configured line style.
         */
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                map[segment.id] = listOf(
                    SegmentStyle(
                        color = selectedColor,
                        alphaIndex = 0,
                        width = width,
                        lineStyle = LineType.NORMAL
                    )
                )
            }
            return map
        }
    }


    class BasicStyling : RouterStylist() {

        /**
         * Uses each segment's own color, masked to RGB as in ParamStyling, so any alpha it carries
         * is dropped.
         */
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                map[segment.id] = listOf(
                    SegmentStyle(
                        color = Color.parseColor(
                            String.format("#%06X", 0xFFFFFF and segment.color)
                        ),
                        alphaIndex = 0,
                        lineStyle = BaseTreespotApplication.settings
                            .databaseSettings.routerSettings.lineStyle
                    )
                )
            }
            return map
        }
    }

    class TestStyling : RouterStylist() {
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            // Each segment gets two lines in random colors; every channel falls in 0 to 255
            // because Math.random() stays below 1.
            segments.forEach { segment ->
                val green = (256 * Math.random()).toInt()
                val blue = (256 * Math.random()).toInt()

                val red = (256 * Math.random()).toInt()

                val color1 = Color.rgb(red, green, blue)
                // color2 reuses green as its red channel, so it differs from color1 while sharing
                // its green and blue.
                val color2 = Color.rgb(green, green, blue)
                map[segment.id] = listOf(
                    SegmentStyle(
                        color = color1,
                        alphaIndex = 0,
                        lineStyle = BaseTreespotApplication.settings
                            .databaseSettings.routerSettings.lineStyle
                    ), SegmentStyle(
                        color = color2,
                        alphaIndex = 0,
                        lineStyle = BaseTreespotApplication.settings
                            .databaseSettings.routerSettings.lineStyle
                    )
                )
            }
            return map
        }
    }

    /**
     * Fills map for the given segments and returns it.
     */
    abstract fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>>

}
