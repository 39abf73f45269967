/*
 * Runs the task service under Robolectric with plain tasks and checks the selection, order,
 * failure, retry and cancel paths. The test sets the tasks field after create() and before
 * startCommand, and loadTaskList returns it. The start intent's bundle then chooses which tasks
 * run, heaviest first. Tasks run off the test thread, so each test blocks on a latch that any of
 * the three finish callbacks counts down. Retry and cancel are tested by taking the saved intent
 * behind an action of notification 7 and delivering it as a new start command, to a fresh service
 * or to the running one.
 */
package pl.norririo.framework.core.taskSystem

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.R
import pl.norririo.framework.core.extensions.putTask
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationExecuteBackgroundTaskServiceTest {

    /**
     * Each task reports 50% progress before running its work. The important flag becomes
     * breakExecutionIfFails, so when that task throws the rest of the run stops.
     */
    class Task(key: String, important: Boolean = false, val work: () -> Unit = {}) : BackgroundTask(key, breakExecutionIfFails = important) {
        override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
            receiver(TaskState(key, progress = 50))
            work()
        }
    }

    class TaskService : NotificationExecuteBackgroundTaskService() {
        var tasks: List<BackgroundTask> = emptyList()
        /**
         * The list is synchronized because executeTask is called on the worker thread while the
         * test thread reads the list.
         */
        val executed: MutableList<String> = Collections.synchronizedList(mutableListOf())
        /**
         * The count is 1 because exactly one of the three outcome callbacks ends a run.
         */
        val finished = CountDownLatch(1)
        /**
         * This is the notification ID that the tests look up.
         */
        override val UPDATE_NOTIFICATION_ID = 7
        override val emitter = object : TaskEmitter() {}
        override fun getChannelName() = "Zadania"
        /**
         * Every notification needs a small icon, so the builder is given one for the channel ID it
         * receives.
         */
        override fun getNotificationProvider() = { id: String -> NotificationCompat.Builder(this, id).setSmallIcon(R.drawable.ic_error) }
        override fun loadTaskList(extras: Bundle) = tasks

        override fun executeTask(task: BackgroundTask) {
            executed.add(task.key)
            super.executeTask(task)
        }

        override fun onTaskExecutedSuccessfully() = super.onTaskExecutedSuccessfully().also { finished.countDown() }

        override fun onNoneTaskExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>, extras: Bundle) =
            super.onNoneTaskExecutedSuccessfully(unfinishedTasks, extras).also { finished.countDown() }

        override fun onSomeTasksExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>, finishedTasks: List<BackgroundTask>, extras: Bundle) =
            super.onSomeTasksExecutedSuccessfully(unfinishedTasks, finishedTasks, extras).also { finished.countDown() }
    }

    private val context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun intent(extras: Bundle) = Intent(context, TaskService::class.java).putExtras(extras)

    private fun service(intent: Intent, vararg tasks: BackgroundTask) =
        Robolectric.buildService(TaskService::class.java, intent).create().apply { get().tasks = tasks.toList() }

    /**
     * The action is found by its visible title, and its PendingIntent's saved intent is returned
     * so a test can replay the tap.
     */
    private fun actionIntent(title: Int) = notifications.getNotification(7).actions
        .first { it.title == context.getString(title) }
        .let { shadowOf(it.actionIntent).savedIntent }

    /**
     * A hung run fails the test after 10 seconds instead of blocking it.
     */
    private fun TaskService.awaitFinish() = assertTrue(finished.await(10, TimeUnit.SECONDS))

    @Test
    fun onlyTheTasksAskedForRunHeaviestFirst() {
        // With weights a=1, b=3 and c=2 the order is b, c, a. Task "d" is not in the bundle, so it
        // never runs.
        val service = service(intent(Bundle().putTask("a", 1).putTask("b", 3).putTask("c", 2)), Task("a"), Task("b"), Task("c"), Task("d"))
            .startCommand(0, 1).get()
        service.awaitFinish()
        assertEquals(listOf("b", "c", "a"), service.executed)
    }

    @Test
    fun aFailedImportantTaskStopsTheRunAndItsRetryRunsWhatIsLeft() {
        var fail = true
        val tasks = arrayOf(Task("a", important = true) { if (fail) throw IllegalStateException() }, Task("b"))
        val failed = service(intent(Bundle().putTask("a", 2).putTask("b", 1)), *tasks).startCommand(0, 1).get()
        failed.awaitFinish()
        // Task "b" never runs because the important task "a" failed first.
        assertEquals(listOf("a"), failed.executed)

        fail = false
        // The retry intent goes to a new service instance that shares the same task objects, which
        // now succeed.
        val retry = service(actionIntent(R.string.try_again), *tasks)
        // The test subscribes before starting so that the retrying message is caught.
        val states = retry.get().emitter.emitter.test()
        retry.startCommand(0, 1).get().awaitFinish()
        assertEquals(listOf("a", "b"), retry.get().executed)
        assertTrue(states.values().any { it.message == context.getString(R.string.retrying) })
    }

    @Test
    fun theRetryOfAStartAllRunSkipsTheTasksThatFinished() {
        var fail = true
        val tasks = arrayOf(Task("b"), Task("a", important = true) { if (fail) throw IllegalStateException() })
        // START_ALL runs every task in list order: "b" succeeds and then "a" fails.
        service(intent(Bundle().putTask(ServiceTaskConstants.START_ALL)), *tasks).startCommand(0, 1).get().awaitFinish()

        fail = false
        val retry = service(actionIntent(R.string.try_again), *tasks).startCommand(0, 1).get()
        retry.awaitFinish()
        // Only the failed task is retried, because "b" had already finished.
        assertEquals(listOf("a"), retry.executed)
    }

    @Test
    fun theNotificationShowsTheTaskProgressAndItsCancelActionStopsTheRunBeforeTheNextTask() {
        val running = CountDownLatch(1)
        val release = CountDownLatch(1)
        // Task "a" blocks inside its work until released, which keeps the run in progress while
        // the test inspects it.
        val controller = service(intent(Bundle().putTask("a", 2).putTask("b", 1)), Task("a") { running.countDown(); release.await() }, Task("b"))
            .startCommand(0, 1)
        assertTrue(running.await(10, TimeUnit.SECONDS))
        // The 50% reported by the running task appears as the notification's progress.
        assertEquals(50, notifications.getNotification(7).extras.getInt(NotificationCompat.EXTRA_PROGRESS))
        // The cancel intent reaches the same service as start ID 2 while "a" is still working.
        controller.withIntent(actionIntent(R.string.cancel)).startCommand(0, 2)
        release.countDown()
        controller.get().awaitFinish()
        assertEquals(listOf("a"), controller.get().executed)
        // Once the run is cancelled, "b" is skipped and the progress notification is removed.
        assertNull(notifications.getNotification(7))
    }
}
