package pl.norririo.framework.core_treespot_framework.util

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * The application's cache directory, emptied at every start so that temporary files (shared
 * exports and the like) do not pile up. Downloaded photos are kept elsewhere (ImageManager).
 */
class ApplicationCache {
    fun clear() = BaseTreespotApplication.application.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
}
