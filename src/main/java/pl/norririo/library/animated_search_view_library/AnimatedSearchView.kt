/*
 * A horizontal layout with an EditText that takes the free width and a button that toggles it. The
 * expanded state comes from the field's visibility, not from a separate flag. Expanding widens the
 * whole view, fades the field in, focuses it and shows the keyboard. Collapsing hides the
 * keyboard, clears the text and hides the field at once, with no fade.
 */
package pl.norririo.library.animated_search_view_library

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

/**
 * A search button that opens into a text field: a tap shows the field (fading in) with the
 * keyboard, [collapse] hides and clears it.
 */
class AnimatedSearchView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val editText = EditText(context).apply {
        // The view starts out collapsed.
        visibility = View.GONE
        setSingleLine()
    }

    /**
     * Changing editText's visibility from outside also changes this value.
     */
    val isExpanded: Boolean get() = editText.visibility == View.VISIBLE

    init {
        // Width 0 with weight 1 gives the field whatever space the button leaves.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_search)
            background = null
            setOnClickListener { if (isExpanded) collapse() else expand() }
        })
    }

    private fun expand() {
        // The open field takes the toolbar's free width.
        layoutParams?.width = LayoutParams.MATCH_PARENT
        requestLayout()
        // Resetting alpha to 0 makes every expand fade in from invisible.
        editText.alpha = 0f
        editText.visibility = View.VISIBLE
        editText.animate().alpha(1f)
        // The field needs focus before showSoftInput can open the keyboard for it.
        editText.requestFocus()
        inputMethodManager.showSoftInput(editText, 0)
    }

    fun collapse() {
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        // Text listeners on the field see it emptied.
        editText.text.clear()
        editText.visibility = View.GONE
        // When the view has no layout params yet, the width change is skipped.
        layoutParams?.width = LayoutParams.WRAP_CONTENT
        requestLayout()
    }

    /**
     * Looked up on every use rather than stored.
     */
    private val inputMethodManager get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
