package pl.norririo.framework.core_database.updater.models

/**
 * The elevation data the server offers: its size in bytes and its HGT files, as paths under the
 * server address ("hgt/N53E022.hgt").
 */
class ElevationModel(val size: Long, val files: List<String>)
