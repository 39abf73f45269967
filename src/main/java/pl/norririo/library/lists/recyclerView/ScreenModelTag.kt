package pl.norririo.library.lists.recyclerView

/**
 * A hint sent along with a list: NONE, or SCROLL_TO_TOP to show the new list from its start.
 */
enum class ScreenModelTag {
    NONE,
    SCROLL_TO_TOP
}
