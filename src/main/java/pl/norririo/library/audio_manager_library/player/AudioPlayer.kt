/*
 * Shows a play/pause button and a position/duration label for a SimpleMediaManager. Media info
 * from prepare drives the playing flag, the icon and the text on the main thread. toggle reads
 * that flag to pause or start, and on the first tap it runs the loadOnStart loader before
 * starting.
 */
package pl.norririo.library.audio_manager_library.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A play/pause button with the clip's time, over a media manager ([prepare]). The first tap on
 * play loads the clip as [loadOnStart] says, later taps pause and resume it.
 */
class AudioPlayer(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val button = ImageButton(context).apply { setImageResource(android.R.drawable.ic_media_play) }
    private val time = TextView(context)
    private var loader: (SimpleMediaManager) -> Unit = {}
    private var mediaManager: SimpleMediaManager? = null
    /**
     * Set once the loader has run, so later starts reuse what it loaded.
     */
    private var loaded = false
    /**
     * Mirrors the manager's last reported state, not the taps: it changes only when media info
     * arrives.
     */
    private var playing = false
    private var disposable: Disposable? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(button)
        addView(time)
        button.setOnClickListener { toggle() }
    }

    fun loadOnStart(loader: (SimpleMediaManager) -> Unit) {
        this.loader = loader
    }

    fun prepare(mediaManager: SimpleMediaManager) {
        this.mediaManager = mediaManager
        // A second call to prepare drops the previous subscription, so only the newest manager
        // updates the views.
        disposable?.dispose()
        disposable = mediaManager.mediaInfoObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { info ->
            playing = info.state == MediaState.RUNNING
            button.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
            time.text = "${minutes(info.position)} / ${minutes(info.duration)}"
        }
    }

    private fun toggle() {
        // Taps before prepare do nothing.
        val manager = mediaManager ?: return
        when {
            playing -> manager.pause()
            loaded -> manager.start()
            else -> {
                loader(manager)
                loaded = true
                manager.start()
            }
        }
    }

    /**
     * Whole minutes and two-digit seconds: 125000 ms gives 125000 / 60000 = 2 and 125 % 60 = 5, so
     * "2:05".
     */
    private fun minutes(ms: Int) = "%d:%02d".format(ms / 60000, ms / 1000 % 60)

    override fun onDetachedFromWindow() {
        disposable?.dispose()
        super.onDetachedFromWindow()
    }
}
