/*
 * Parses a GPX file from disk into RouteSegment objects, one per trkseg element. Each segment
 * holds its trkpt points with latitude, longitude and optional elevation, plus an optional colour
 * from the segment's extensions. The public method sets up a DOM parser, parses the file and hands
 * the Document to the private overload, which walks the tree. Every segment and point is tagged
 * with the trip id passed in.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import android.graphics.Color
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.RouteSegment

class GpxLoader {

    private val GPX_TRACK_SEGMENT = "trkseg"

    private val GPX_TRACK_SEGMENT_POINT = "trkpt"

    private val GPX_TRACK_SEGMENT_POINT_LAT = "lat"

    private val GPX_TRACK_SEGMENT_POINT_LON = "lon"

    private val GPX_TRACK_SEGMENT_POINT_ELE = "ele"

    private val GPX_TRACK_SEGMENT_TYPE = "type"

    private val GPX_TRACK_EXTENSIONS = "extensions"

    private val GPX_R = "r"

    private val GPX_G = "g"

    private val GPX_B = "b"

    /**
     * Failures from builder.parse are not caught here and reach the caller; only failures while
     * walking the tree are swallowed below.
     */
    fun parseSegments(file: File, tripId: Int) : List<RouteSegment> {
        val factory = DocumentBuilderFactory.newInstance()
        // refuse DOCTYPE declarations so no external entities get resolved
        try {
            // Not every parser supports this feature; if setting it fails, parsing continues
            // without it.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
        } catch (e: ParserConfigurationException) {
        }
        factory.isExpandEntityReferences = false
        val builder = factory.newDocumentBuilder()
        val document = builder.parse(file)
        return parseSegments(document, tripId)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    private fun parseSegments(routeDoc: Document, tripId: Int) : List<RouteSegment> {
        val segments = mutableListOf<RouteSegment>()
        try {
            val trackNodeList = routeDoc.documentElement.getElementsByTagName(GPX_TRACK_SEGMENT)
            // point index keeps counting across all segments
            var pointId = 0
            for (segmentIndex in 0 until trackNodeList.length) {
                // The segment id is the trip id, so all segments from one file share it.
                val segment = RouteSegment(id = tripId)
                val trackSegment = trackNodeList.item(segmentIndex)
                val trackChildNodes = trackSegment.childNodes
                val points = mutableListOf<RoutePoint>()
                for (i in 0 until trackChildNodes.length) {
                    if (trackChildNodes.item(i).nodeName == GPX_TRACK_EXTENSIONS) {
                        // Only the first child of extensions is read, and its r, g and b
                        // attributes must exist, or the resulting exception ends parsing.
                        val colorNode = trackChildNodes.item(i).childNodes.item(0)
                        val colorAttributes = colorNode.attributes

                        val r = colorAttributes.getNamedItem(GPX_R).nodeValue.toInt()
                        val g = colorAttributes.getNamedItem(GPX_G).nodeValue.toInt()
                        val b = colorAttributes.getNamedItem(GPX_B).nodeValue.toInt()

                        // Color.rgb packs the value with full alpha, and the mask keeps the 24 RGB
                        // bits. So r=255, g=128, b=0 gives #FF8000, which parseColor turns back
                        // into opaque 0xFFFF8000.
                        val hex = String.format("#%06X", 0xFFFFFF and Color.rgb(r, g, b))
                        val color = Color.parseColor(hex)
                        segment.color = color


                    } else {
                        if (trackChildNodes.item(i).nodeName == GPX_TRACK_SEGMENT_POINT) {
                            var routePoint = RoutePoint(id = pointId)
                            routePoint.segmentId = tripId

                            val segmentPoint = trackChildNodes.item(i)
                            val segmentAttr = segmentPoint.attributes
                            val nodeLat = segmentAttr.getNamedItem(GPX_TRACK_SEGMENT_POINT_LAT)
                            val latitude = nodeLat.nodeValue.toDouble()
                            routePoint.latitude = latitude
                            val nodeLon = segmentAttr.getNamedItem(GPX_TRACK_SEGMENT_POINT_LON)
                            val longitude = nodeLon.nodeValue.toDouble()
                            routePoint.longitude = longitude
                            val segmentNodeMap = trackChildNodes.item(i).childNodes
                            for (x in 0 until segmentNodeMap.length) {
                                // Only the first ele child counts; a point without one keeps
                                // RoutePoint's default elevation.
                                if (segmentNodeMap.item(x).nodeName == GPX_TRACK_SEGMENT_POINT_ELE) {
                                    val ele = segmentNodeMap.item(x).textContent
                                    routePoint.elevation = ele.toDouble()
                                    break
                                }
                            }
                            points.add(routePoint)
                            pointId++
                        }
                    }
                }
                segment.points = points
                segments.add(segment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return segments
    }
}
