package pl.norririo.framework.core_database.updater.models

/**
 * When the server's content last changed, in seconds since the epoch.
 */
class UpdateTimeModel(val time: Long)
