package pl.norririo.framework.core_treespot_framework.router.click

import com.google.android.gms.maps.model.LatLng

/**
 * What a click on the map hit: the ids of the nearest segments (none when it missed them all) and
 * the point on them nearest to the click, or the click itself.
 */
class ClickedInfo(val segmentIds: List<Int>, val clickedPoint: LatLng)
