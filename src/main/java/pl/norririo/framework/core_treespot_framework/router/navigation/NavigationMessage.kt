package pl.norririo.framework.core_treespot_framework.router.navigation

import pl.norririo.framework.core_treespot_framework.R

/**
 * One step of a navigation: the distance left in metres, the speed in km/h, what to show and the
 * sound cues to play, in order.
 */
class NavigationMessage(
    val currentDistance: Double,
    val currentSpeed: Int,
    val statusText: String,
    val sounds: List<NavigationSound>
)

/**
 * A sound cue and the raw sound resources it is played with (the raw resource named like the
 * cue); NO_SOUND has none.
 */
class NavigationSound(val type: RouteSoundType) {
    val resourcesList: List<Int> =
        if (type == RouteSoundType.NO_SOUND) emptyList() else listOf(R.raw::class.java.getField(type.name.lowercase()).getInt(null))
}
