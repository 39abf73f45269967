package pl.norririo.framework.core_treespot_framework.state

/**
 * The state of a list load: still loading, loaded with its data, or failed with its throwable.
 */
open class ListScreenModel<T>(
    val data: List<T> = emptyList(),
    val state: State = State.LOADED,
    val throwable: Throwable? = null
) {
    enum class State { IN_PROGRESS, LOADED, ERROR }

    class Loaded<T>(data: List<T>) : ListScreenModel<T>(data, State.LOADED)
    class InProgress<T> : ListScreenModel<T>(state = State.IN_PROGRESS)
}
