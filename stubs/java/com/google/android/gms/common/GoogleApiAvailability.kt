/*
 * Stand-in for Play services' com.google.android.gms.common.GoogleApiAvailability and
 * ConnectionResult: Play services count as present on the hosts this app runs on here.
 */
package com.google.android.gms.common

object ConnectionResult {
    const val SUCCESS = 0
}

class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: android.content.Context): Int = ConnectionResult.SUCCESS

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance() = instance
    }
}
