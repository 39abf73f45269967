/*
 * Tracks whether a full-screen view is open, with or without its menu, and flips or compares those
 * states.
 */
package pl.norririo.framework.core.viewState

enum class FullScreenState {
    OPEN_NORMAL,
    OPEN_WITHOUT_MENU,
    CLOSE;

    /**
     * Both open states close, but closing reopens as OPEN_NORMAL, so reversing OPEN_WITHOUT_MENU
     * twice gives OPEN_NORMAL.
     */
    fun reverse(): FullScreenState{
        return when(this){
            OPEN_NORMAL -> CLOSE
            OPEN_WITHOUT_MENU -> CLOSE
            CLOSE-> OPEN_NORMAL
        }
    }

    fun isOpen() : Boolean{
        return when (this) {
            OPEN_NORMAL, OPEN_WITHOUT_MENU -> true
            CLOSE -> false
        }
    }

    // OPEN_WITHOUT_MENU also counts as matching OPEN_NORMAL
    fun isTheSame(state: FullScreenState): Boolean {
        // The match is one-way: OPEN_NORMAL.isTheSame(OPEN_WITHOUT_MENU) is false.
        return this == state || (this == OPEN_WITHOUT_MENU && state == OPEN_NORMAL)
    }
}
