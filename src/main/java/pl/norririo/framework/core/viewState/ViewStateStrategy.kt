/*
 * Switches a screen between loading, error and content by toggling the visibility of views in a
 * state layout and of the fragment container. inflate adds the layout to the activity view, and
 * onInflate then looks up the progress, error text, error layout and state root views. inflate
 * must run before any show method; otherwise those views are null and only the container changes.
 * Subclasses decide how the error message is written and can add behaviour when the views are
 * bound.
 */
package pl.norririo.framework.core.viewState

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import pl.norririo.framework.core.R

sealed class ViewStateStrategy(
    @LayoutRes
    private val layoutId: Int,
    protected val progressViewId: Int,
    protected val errorTextViewId: Int,
    protected val errorLayoutId: Int,
    protected val stateRootId: Int,
    protected val fragmentContainer: ViewGroup
) {

    /**
     * These stay null until onInflate runs, or when an id is not found, and every show method
     * reaches them through safe calls.
     */
    protected var progressView: View? = null
    protected var errorText: TextView? = null
    protected var errorLayout: View? = null
    protected var stateRoot: View? = null

    fun inflate(activityView: ViewGroup, layoutInflater: LayoutInflater) {
        // With attachToRoot true, inflate returns activityView itself, so onInflate searches the
        // whole activity view and not only the new layout.
        val stateLayout = layoutInflater.inflate(layoutId,
            activityView,
            true)
        onInflate(stateLayout)
    }

    open fun onInflate(stateLayout: View) {
        errorText = stateLayout.findViewById(errorTextViewId)
        errorLayout = stateLayout.findViewById(errorLayoutId)
        progressView = stateLayout.findViewById(progressViewId)
        stateRoot = stateLayout.findViewById(stateRootId)
    }

    protected abstract fun setErrorMessage(message: String)

    /**
     * Hides the progress view and the fragment container so that only the error shows. showLoading
     * and showSuccess set the same five views to the other combinations.
     */
    open fun showError(errorMessage: String) {
        setErrorMessage(errorMessage)
        stateRoot?.setVisibility(View.VISIBLE)
        errorLayout?.setVisibility(View.VISIBLE)
        errorText?.setVisibility(View.VISIBLE)
        progressView?.setVisibility(View.GONE)
        fragmentContainer.visibility = View.GONE
    }

    open fun showLoading() {
        println("SHOWING LOADING")
        stateRoot?.setVisibility(View.VISIBLE)
        errorLayout?.setVisibility(View.GONE)
        errorText?.setVisibility(View.GONE)
        progressView?.setVisibility(View.VISIBLE)
        fragmentContainer.visibility = View.GONE
    }

    open fun showSuccess() {
        println("SHOWING SUCCESS")
        stateRoot?.setVisibility(View.GONE)
        errorLayout?.setVisibility(View.GONE)
        errorText?.setVisibility(View.GONE)
        progressView?.setVisibility(View.GONE)
        fragmentContainer.visibility = View.VISIBLE
        println("SHOWED SUCCESS")
    }

    /**
     * If no errorLayoutId is given, the -1 default is View.NO_ID, so findViewById returns null and
     * errorLayout is skipped.
     */
    open class ErrorMessage(
        layoutId: Int,
        fragmentContainer: ViewGroup
        ,
        progressViewId: Int = R.id.progressView,
        errorTextViewId: Int = R.id.errorView,
        errorLayoutId: Int = -1,
        stateRootId: Int = R.id.state_root
    ) : ViewStateStrategy(
        layoutId,
        progressViewId,
        errorTextViewId,
        errorLayoutId,
        stateRootId,
        fragmentContainer
    ) {

        override fun setErrorMessage(message: String) {
            errorText?.text = message
        }
    }

    class ErrorButton(
        private val onRetry: () -> Unit,
        layoutId: Int,
        fragmentContainer: ViewGroup,
        progressViewId: Int = R.id.progressView,
        errorTextViewId: Int = R.id.errorView,
        stateRootId: Int = R.id.state_root,
        errorLayoutId: Int = -1
    ) : ErrorMessage(layoutId,
        fragmentContainer,
        progressViewId,
        errorTextViewId,
        errorLayoutId,
        stateRootId) {

        override fun onInflate(stateLayout: View) {
            super.onInflate(stateLayout)
            // Only the error text itself triggers the retry when tapped.
            errorText?.setOnClickListener { onRetry() }
        }
    }
}
