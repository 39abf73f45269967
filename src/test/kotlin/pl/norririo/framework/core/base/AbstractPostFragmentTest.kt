/*
 * Drives a fragment through a Robolectric activity to check its two transmitters and its location
 * stream. Work posted before the view exists is held back, then run after onViewCreated: the
 * created work first and the measured work second, whatever order it was posted in. Once the view
 * exists, posted work runs at once. The location test simulates a GPS fix and then disables the
 * provider, and expects Success followed by Disabled. The last state also stays in LastLocation,
 * which is global and therefore outlives the test.
 */
package pl.norririo.framework.core.base

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.LocationRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState

@RunWith(RobolectricTestRunner::class)
class AbstractPostFragmentTest {

    /**
     * The fragment records the order of lifecycle events and posted work in a single list.
     */
    class PostFragment : AbstractPostFragment() {
        val events = mutableListOf<String>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext())

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            events.add("view")
        }
    }

    /**
     * commitNow attaches the fragment synchronously. Idling the main looper then runs the posted
     * layout work, which is where the measured callback fires.
     */
    private fun addedTo(fragment: PostFragment) = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also {
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun workPostedBeforeTheViewRunsAfterItIsCreatedAndMeasured() {
        val fragment = PostFragment()
        // This is posted before the created work, yet it is expected to run after it.
        fragment.onViewMeasuredTransmitter.post<PostFragment> { it.events.add("measured") }
        fragment.onViewCreatedTransmitter.post<PostFragment> { it.events.add("created") }
        // Nothing runs before the fragment has a view.
        assertEquals(emptyList<String>(), fragment.events)
        addedTo(fragment)
        assertEquals(listOf("view", "created", "measured"), fragment.events)
        fragment.onViewCreatedTransmitter.post<PostFragment> { it.events.add("at once") }
        assertEquals("at once", fragment.events.last())
    }

    @Test
    fun userLocationFollowsTheLocationManager() {
        val application = RuntimeEnvironment.getApplication()
        // Fine location permission is granted before the fragment asks for updates.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val fragment = PostFragment().also { addedTo(it) }

        val states = fragment.observeUserLocation(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)).test()
        // The request's main-thread setup runs before any fix is simulated.
        shadowOf(Looper.getMainLooper()).idle()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.1; longitude = 19.2 }
        locationManager.simulateLocation(fix)
        // Switching GPS off after the fix should push a Disabled state as the stream's last value.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(Looper.getMainLooper()).idle()

        val values = states.values()
        assertEquals(50.1, (values[0] as LocationState.Success).location.latitude, 0.0)
        assertTrue(values.last() is LocationState.Disabled)
        // LastLocation is shared state, so it keeps the disabled state for any code that runs
        // later.
        assertTrue(LastLocation.lastUserLocation is LocationState.Disabled)
    }
}
