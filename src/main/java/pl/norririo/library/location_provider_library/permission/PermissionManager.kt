/*
 * Wraps Android runtime permission requests in RxJava Singles. request answers true at once if any
 * listed permission is already held. Otherwise it adds a PermissionFragment, which asks the system
 * in onCreate; its result callback completes the Single and removes the fragment.
 */
package pl.norririo.library.location_provider_library.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Asks for runtime permissions through a headless fragment of [activity]; each Single emits
 * whether the permission is granted, at once when it already was.
 */
class PermissionManager(private val activity: FragmentActivity) {

    val cameraPermission: Single<Boolean> get() = request(Manifest.permission.CAMERA)

    val locationPermission: Single<Boolean>
        get() = request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun request(vararg permissions: String): Single<Boolean> = Single.create<Boolean> { emitter ->
        if (permissions.any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onSuccess(true)
        } else {
            val fragment = PermissionFragment().apply {
                this.permissions = arrayOf(*permissions)
                onResult = { emitter.onSuccess(it) }
            }
            // commitNow adds the fragment synchronously and must run on the main thread, which the
            // subscribeOn below ensures.
            activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        }
    }.subscribeOn(AndroidSchedulers.mainThread())

    class PermissionFragment : Fragment() {
        internal var permissions = emptyArray<String>()
        internal var onResult: ((Boolean) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment recreated by the system has lost its caller, so it only goes away.
            if (onResult == null) remove() else requestPermissions(permissions, 0)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Any granted entry makes the result true; an empty result, as from a cancelled
            // request, gives false.
            onResult?.invoke(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
            remove()
        }

        // State loss is allowed so the removal still goes through after the activity has saved its
        // state.
        private fun remove() = requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
