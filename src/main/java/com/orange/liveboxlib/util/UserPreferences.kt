/*
 * Stores, per router, when guest Wi-Fi was last activated, using the router id itself as the
 * SharedPreferences key and -1 to mean no timestamp.
 */
package com.orange.liveboxlib.util

import android.content.SharedPreferences

import java.util.Calendar

import javax.inject.Inject

class UserPreferences @Inject constructor() {

    /**
     * It must be injected before any method is called.
     */
    @Inject
    lateinit var prefs: SharedPreferences

    ////////////////////////////
    //guest wifi activation timestamp
    //////////////////////////
    fun getGuestWifiActivationTimestamp(routerId: String): Long = prefs.getLong(routerId, -1)

    fun setGuestWifiActivationTimestamp(routerId: String) {
    val c = Calendar.getInstance()
    prefs.edit().putLong(routerId, c.timeInMillis).apply()
}

    fun resetGuestWifiActivationTimestamp(routerId: String) {
    prefs.edit().putLong(routerId, -1).apply()
}
}
