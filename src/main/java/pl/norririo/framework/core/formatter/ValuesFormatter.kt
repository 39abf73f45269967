package pl.norririo.framework.core.formatter

/**
 * Formats values (distances, dates and the like) for display; the application picks one.
 */
interface ValuesFormatter
