package pl.norririo.framework.core.configuration

/**
 * A module set up from its initializator; initialize returns the module itself.
 */
interface ModulesInitializator<T> {
    fun initialize(initializator: T): ModulesInitializator<T>
}
