package pl.norririo.framework.treespot_framework.formatter

import pl.norririo.framework.core.formatter.ValuesFormatter

/**
 * The framework's own formatting of values, which an application takes when it needs no other
 * (distances as toDistanceStringFormat writes them).
 */
object DefaultValuesFormatter : ValuesFormatter
