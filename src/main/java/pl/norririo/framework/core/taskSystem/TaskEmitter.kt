/*
 * Carries task state and service state updates through relays that services push to and observers
 * subscribe to.
 */
package pl.norririo.framework.core.taskSystem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.RxRelay.RxRelay

/**
 * Subclasses are objects, so all users of one emitter share its relays.
 */
abstract class TaskEmitter {
    internal val taskStateRelay = RxRelay<TaskState>()
    val emitter: Observable<TaskState> = taskStateRelay.observable

    /**
     * Service state drops consecutive duplicates, begins with IDLE and is observed on the Android
     * main thread.
     */
    val serviceStateRelay = RxRelay<TaskServiceState>(transformer = {
        it.distinctUntilChanged()
                .startWith(TaskServiceState.IDLE)
                .observeOn(AndroidSchedulers.mainThread())
    })

    fun pushTaskState(state: TaskState) {
        taskStateRelay.pushToRelay(state)
    }

    object BackgroundTaskEmitter : TaskEmitter()
}
