/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (no registry here serves it): starting kits is
 * a no-op, since there is no Fabric service to reach.
 */
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Any) = Unit
}
