/*
 * Checks the helpers that carry items between screens. A SimpleTrip stored under "item" survives a
 * real parcel round trip and is read back by getSimpleTrip. getSimpleItem gives null for the same
 * arguments. startWithItemId puts an id into the started intent, and itemId reads it back from the
 * extras.
 */
package pl.norririo.framework.treespot_framework.extensions

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.treespot_framework.entities.SimpleTrip

@RunWith(RobolectricTestRunner::class)
class ItemArgumentsTest {

    @Test
    fun aRecommendedTripAndAnItemIdReachTheScreensThatReadThem() {
        // CategoryDialogListFragment puts the recommended item under "item"; the arguments may be
        // parcelled before RecommendedTripFragment reads them
        val trip = SimpleTrip(201, 2.5, 40, 1, "", 7, "Szlak", position = LatLng(53.99, 22.78), photoId = 11, customAttributes = hashMapOf("dateAdd" to "2024-01-01"))
        // setDataPosition(0) rewinds the parcel so that readBundle starts at the written bundle
        // rather than past its end.
        val parcel = Parcel.obtain().apply { writeBundle(Bundle().apply { putParcelable("item", trip) }); setDataPosition(0) }
        // The class loader lets the unparcelled bundle rebuild the SimpleTrip stored in it.
        val arguments = parcel.readBundle(SimpleTrip::class.java.classLoader)!!
        assertEquals(trip, arguments.getSimpleTrip())
        // A trip is stored here, yet getSimpleItem still returns null.
        assertNull(arguments.getSimpleItem())

        // list rows open the detail screens, which read the id back
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.startWithItemId(201, Activity::class.java)
        // Robolectric records the started intent instead of launching it, so its extras can be
        // read.
        assertEquals(201, shadowOf(activity).nextStartedActivity.extras!!.itemId)
    }
}
