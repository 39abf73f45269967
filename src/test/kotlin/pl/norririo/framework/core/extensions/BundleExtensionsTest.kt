/*
 * Tasks are put into a Bundle as int weights, and putTask returns the bundle so calls can be
 * chained. A task counts as existing only when its weight is positive: a weight of zero, a
 * negative weight or a missing key all read as absent, and the default weight is 1.
 */
package pl.norririo.framework.core.extensions

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BundleExtensionsTest {

    @Test
    fun aTaskExistsOnlyWithAPositiveWeight() {
        val extras = Bundle().putTask("a").putTask("b", 0).putTask("c", -2)
        assertTrue(extras.taskExists("a"))
        assertFalse(extras.taskExists("b"))
        assertFalse(extras.taskExists("c"))
        assertFalse(extras.taskExists("missing"))
        assertEquals(1, extras.getInt("a"))
    }
}
