/*
 * Holds one shared, mutable record of the managed router's state: its type, login flag, admin
 * credentials, firmware, the connected access point and pending reconnect data. getInstance
 * creates the single instance lazily. onAdminAccessGranted copies the current connectedBssid into
 * adminBssid, so onAccessPointChange must run first for adminBssid to be filled. clear and
 * onAdminAccessLost reset the state, and getRouterIdentity builds a RouterIdentity from the
 * current type, login flag and connected access point.
 */
package com.orange.liveboxlib.data.router.cache

import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.data.router.model.mapper.GeneralMapper
import com.orange.liveboxlib.domain.router.model.RouterIdentity

class RouterCache private constructor() {

    var routerType: RouterType = RouterType.UNKNOWN

    var logged: Boolean = false

    var forceNewProfile = false

    var firmVersion: String = ""

    var adminUser: String = ""

    var adminPassword: String = ""

    var adminBssid: String = ""

    var connectedSsid: String = ""

    var connectedBssid: String = ""

    var reconnectPassword: String = ""

    var reconnectSsid: String = ""

    fun clear() {

        routerType = RouterType.UNKNOWN

        logged = false

        firmVersion = ""

        adminUser = ""

        adminPassword = ""

        adminBssid = ""

        connectedSsid = ""

        connectedBssid = ""

        // Also empties the reconnect fields and forceNewProfile.
        resetEditedAp()
    }

    fun onAdminAccessGranted(user: String, password: String) {

        logged = true

        adminUser = user

        adminPassword = password

        adminBssid = connectedBssid
    }

    fun onFirmVersionChange(firm: String) {

        firmVersion = firm
    }

    /**
     * Unlike clear, keeps routerType and the connected access point and drops only session and
     * reconnect data.
     */
    fun onAdminAccessLost() {

        logged = false

        firmVersion = ""

        adminUser = ""

        adminPassword = ""

        adminBssid = ""

        reconnectPassword = ""

        reconnectSsid = ""

        forceNewProfile = false
    }

    fun onAccessPointChange(bssid: String, ssid: String) {

        connectedBssid = bssid

        connectedSsid = ssid
    }

    fun getRouterIdentity(): RouterIdentity {

        return RouterIdentity(
            GeneralMapper.toManagedType(routerType),
            routerType,
            logged,
            connectedBssid,
            connectedSsid
        )
    }

    fun resetEditedAp() {
        reconnectPassword = ""
        reconnectSsid = ""
        forceNewProfile = false
    }

    companion object {

        @Volatile private var INSTANCE: RouterCache? = null

        private fun createInstance(): RouterCache {

            return RouterCache()
        }

        fun getInstance(): RouterCache =

            INSTANCE ?: synchronized(this) {

                // The second null check inside the lock stops a caller that was waiting on the
                // lock from creating a second instance.
                INSTANCE ?: createInstance().also { INSTANCE = it }
            }
    }
}
