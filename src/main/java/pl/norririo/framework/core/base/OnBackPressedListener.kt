package pl.norririo.framework.core.base

/**
 * Something that may consume a back press; returns true when it did.
 */
interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
