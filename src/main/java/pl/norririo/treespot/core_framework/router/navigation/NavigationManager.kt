/*
 * Turns location updates into navigation messages and plays the sound resources those messages
 * carry, one after another. startNavigation sets the state, subscribes to the media player's
 * completion events to play the next queued resource, and returns a stream that maps each location
 * through Navigation while the state is NAVIGATING. Each emitted message appends its resource ids
 * to a first-in, first-out queue. Playback is started from updateNavigation only when the queue
 * was empty and the player is not running; after that, each COMPLETED event pulls the next id. The
 * queue is touched only on the main thread, where both streams are observed.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import pl.norririo.framework.core_treespot_framework.router.navigation.Navigation
import pl.norririo.framework.core_treespot_framework.router.navigation.NavigationMessage
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.extensions_rx.subscribeOrThrow
import java.util.LinkedList
import java.util.Queue

class NavigationManager(val context: Context) {

    var state: NavigationManagerState = NavigationManagerState.NORMAL
        private set
    /**
     * Resource ids waiting to play, in arrival order; stopNavigation does not clear it.
     */
    private val queue: Queue<Int> = LinkedList()
    private val mediaPlayer: SimpleMediaManager by lazy { MediaManagerFactory.getMediaManager(context) }
    private var mediaDisposable: Disposable? = null
    fun isNavigating() = state == NavigationManagerState.NAVIGATING

    fun startNavigation(navigation: Navigation, locationEmitter: Observable<LocationState>): Observable<NavigationMessage> {
        state = NavigationManagerState.NAVIGATING
        // One completion listener at a time, however often navigation starts.
        mediaDisposable?.dispose()
        mediaDisposable = mediaPlayer.mediaInfoObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow {
                    if (it.state == MediaState.COMPLETED) startFirstFromQueue()
                }

        return locationEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .filter { state == NavigationManagerState.NAVIGATING }
                .map { navigation.navigate(it) }
                .doOnNext { updateNavigation(it) }
    }

    private fun startFirstFromQueue() {
        queue.poll()?.let {
            mediaPlayer.loadResourceMusic(it)
            mediaPlayer.start()
        }
    }

    fun stopNavigation() {
        state = NavigationManagerState.NORMAL
        mediaDisposable?.dispose()
    }

    private fun updateNavigation(message: NavigationMessage) {
        // Sampled before adding: if ids were already waiting, the completion listener is left to
        // reach them.
        val emptyBeforeUpdate = queue.isEmpty()
        message.sounds.forEach {
            if (it.resourcesList.isNotEmpty()) queue.addAll(it.resourcesList)
        }
        // blockingFirst reads the player's current state. Example: the queue was empty, the
        // message adds ids a and b, and the player is not RUNNING, so a starts now and b starts on
        // a's COMPLETED event.
        if (emptyBeforeUpdate && mediaPlayer.mediaInfoObservable.blockingFirst().state != MediaState.RUNNING) startFirstFromQueue()
    }

    enum class NavigationManagerState {
        NORMAL,
        NAVIGATING
    }
}
