package pl.norririo.library.state

/**
 * State of a request for one value: still running, loaded, or failed.
 */
sealed class ResponseModel<T> {
    class InProgress<T> : ResponseModel<T>()
    class Success<T>(val data: T) : ResponseModel<T>()
    class Failure<T>(val error: Throwable) : ResponseModel<T>()
}
