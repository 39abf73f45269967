/*
 * Uses the framework's base font settings with no overrides.
 */
package pl.norririo.treespot.gmina_raczki

import pl.norririo.framework.core_treespot_framework.configuration.BaseFontSettings

object FontSettings : BaseFontSettings()
