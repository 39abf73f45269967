package pl.norririo.framework.core.error

/**
 * A request that failed before a server answer could be used (connection, parsing).
 */
class RequestFailure(val throwable: Throwable)
