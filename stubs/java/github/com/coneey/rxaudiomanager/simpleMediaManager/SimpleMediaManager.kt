/*
 * Stand-in for the audio library's github.com.coneey.rxaudiomanager.simpleMediaManager
 * SimpleMediaManager (no registry here serves the library): one android.media.MediaPlayer whose
 * states come out of an Rx stream.
 */
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** Loads one clip at a time; start() before the clip is prepared starts it once it is. */
class SimpleMediaManager internal constructor(private val context: Context) {
    private val player = MediaPlayer()
    private val info = BehaviorSubject.createDefault(MediaInfo(MediaState.IDLE, 0, 0))
    private var prepared = false
    private var startWhenPrepared = false

    /** The current state first, then every change. */
    val mediaInfoObservable: Observable<MediaInfo> = info

    init {
        player.setOnPreparedListener {
            prepared = true
            report(MediaState.PREPARED)
            if (startWhenPrepared) start()
        }
        player.setOnCompletionListener { report(MediaState.COMPLETED) }
        player.setOnErrorListener { _, _, _ -> report(MediaState.ERROR); true }
    }

    fun loadResourceMusic(resId: Int) = load { setDataSource(context, Uri.parse("android.resource://${context.packageName}/$resId")) }

    /** A file of the app's internal storage. */
    fun loadInternalFileMusic(fileName: String) = load { setDataSource(context.getFileStreamPath(fileName).path) }

    fun loadStreamMusic(url: String) = load { setDataSource(url) }

    fun start() {
        if (!prepared) {
            startWhenPrepared = true
            return
        }
        player.start()
        report(MediaState.RUNNING)
    }

    fun pause() {
        if (!player.isPlaying) return
        player.pause()
        report(MediaState.PAUSED)
    }

    private fun load(source: MediaPlayer.() -> Unit) {
        player.reset()
        prepared = false
        startWhenPrepared = false
        report(MediaState.IDLE)
        player.source()
        player.prepareAsync()
    }

    private fun report(state: MediaState) {
        val known = prepared && state != MediaState.ERROR
        info.onNext(MediaInfo(state, if (known) player.currentPosition else 0, if (known) player.duration else 0))
    }
}
