package pl.norririo.framework.core.base.postableFragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.library.location_provider_library.location.LocationObserver
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManager

/**
 * Base of every screen's data fragment. The host activity posts work to it before its view
 * exists: [onViewCreatedTransmitter] runs it once the view is created (after the whole
 * onViewCreated chain), [onViewMeasuredTransmitter] once the view has been laid out.
 * Subscriptions in [compositeDisposable] end with the view.
 */
abstract class AbstractPostFragment : Fragment() {

    val compositeDisposable = CompositeDisposable()

    val onViewCreatedTransmitter = FragmentTransmitter(this)

    val onViewMeasuredTransmitter = FragmentTransmitter(this)

    /**
     * The screens use their context only while attached, so it is never null to them.
     */
    override fun getContext(): Context = super.getContext() ?: throw IllegalStateException("$this is not attached to a context")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onViewMeasured(view, savedInstanceState)
            }
        })
    }

    /**
     * Called right after onViewCreated of every subclass has returned.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        onViewCreatedTransmitter.execute()
    }

    open fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        onViewMeasuredTransmitter.execute()
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        onViewCreatedTransmitter.reset()
        onViewMeasuredTransmitter.reset()
        super.onDestroyView()
    }

    /**
     * Whether the task was put into this fragment's arguments (Bundle.putTask).
     */
    fun taskExists(task: String) = arguments?.taskExists(task) == true

    /**
     * The user's location, after asking for the location permission; without it, or with
     * location switched off, the state is Disabled.
     */
    fun observeUserLocation(request: LocationRequest): Observable<LocationState> {
        val observer = LocationObserver(requireContext().applicationContext)
        return PermissionManager(requireActivity()).locationPermission
            .flatMapObservable { granted -> if (granted) observer.observe(request) else Observable.just(LocationState.Disabled) }
    }
}
