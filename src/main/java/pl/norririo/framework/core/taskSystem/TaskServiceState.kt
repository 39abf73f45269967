/*
 * Describes a task service as working, idle, or failed with an error code and attributes.
 */
package pl.norririo.framework.core.taskSystem

sealed class TaskServiceState {
    object WORKING: TaskServiceState()
    object IDLE: TaskServiceState()
    class ERROR(val errorCode:Int = -1,
                val customAttributes:HashMap<String, Any> = HashMap()): TaskServiceState()
}
