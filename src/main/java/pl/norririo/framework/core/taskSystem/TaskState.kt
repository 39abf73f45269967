package pl.norririo.framework.core.taskSystem

/**
 * One state of a background task as the progress notification shows it: a message and either a
 * progress from 0 to 100 or an indeterminate bar.
 */
data class TaskState(
    val message: String,
    val progress: Int = 0,
    val indeterminate: Boolean = false
) {
    var showInProgressBar: Boolean = true
    var showCancelButton: Boolean = true

    companion object {
        /**
         * Percent of the work done before item [index] of [size] starts.
         */
        fun calcProgress(index: Int, size: Int): Int = if (size <= 0) 100 else index * 100 / size
    }
}
