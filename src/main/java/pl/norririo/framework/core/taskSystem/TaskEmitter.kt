package pl.norririo.framework.core.taskSystem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.RxRelay.RxRelay

/**
 * The only subclass is one object, so all users share the same relays.
 */
sealed class TaskEmitter {
    internal val taskStateRelay = RxRelay<TaskState>()
    val emitter: Observable<TaskState> = taskStateRelay.observable

    /**
     * Repeated states are dropped, IDLE comes first, and observers run on the Android main thread.
     */
    val serviceStateRelay = RxRelay<TaskServiceState>(beforeSet = {
        it.distinctUntilChanged()
                .startWith(TaskServiceState.IDLE)
                .observeOn(AndroidSchedulers.mainThread())
    })

    fun pushTaskState(state: TaskState) {
        taskStateRelay.pushToRelay(state)
    }

    object BackgroundTaskEmitter : TaskEmitter()
}
