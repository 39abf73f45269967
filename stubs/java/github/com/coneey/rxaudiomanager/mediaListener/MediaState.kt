/*
 * Stand-in for the audio library's github.com.coneey.rxaudiomanager.mediaListener types (no
 * registry here serves the library): what a media manager reports about its player.
 */
package github.com.coneey.rxaudiomanager.mediaListener

enum class MediaState { IDLE, PREPARED, RUNNING, PAUSED, COMPLETED, ERROR }

/** The player's [state] with the loaded clip's [duration] and the playing [position], in ms. */
class MediaInfo(val state: MediaState, val position: Int, val duration: Int)
