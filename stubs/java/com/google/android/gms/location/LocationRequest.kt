/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (not used here:
 * Play services need a device). Holds the priority and intervals that a location observer reads.
 */
package com.google.android.gms.location

class LocationRequest private constructor() {
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
        private set
    var interval: Long = 60_000L
        private set
    var fastestInterval: Long = 10_000L
        private set

    fun setPriority(priority: Int) = apply { this.priority = priority }
    fun setInterval(millis: Long) = apply { interval = millis }
    fun setFastestInterval(millis: Long) = apply { fastestInterval = millis }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
        const val PRIORITY_LOW_POWER = 104
        const val PRIORITY_NO_POWER = 105

        @JvmStatic
        fun create() = LocationRequest()
    }
}
