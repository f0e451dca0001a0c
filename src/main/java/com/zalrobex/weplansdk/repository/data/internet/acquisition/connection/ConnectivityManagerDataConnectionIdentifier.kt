/*
 * Classifies the device's active data connection as Wi-Fi, mobile, roaming or unknown from the
 * ConnectivityManager's active NetworkInfo. Every query reads NetworkInfo through getNetworkInfo,
 * which logs any exception and returns null. A failure therefore shows up as UNKNOWN or false
 * rather than as an error.
 */
package com.zalrobex.weplansdk.repository.data.internet.acquisition.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.internet.model.DataConnectionReadable

class ConnectivityManagerDataConnectionIdentifier(context: Context) : DataConnectionIdentifier {

    /**
     * Null if the service cannot be obtained, and every read then yields null NetworkInfo.
     */
    private val connectivityManager: ConnectivityManager? = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    override fun getCurrentConnection(): DataConnectionReadable = ConnectionReadable(resolveConnection())

    override fun isRoaming(): Boolean = getNetworkInfo()?.isRoaming ?: false

    private fun resolveConnection(): Connection {
        val activeNetworkType = getNetworkInfo()?.type
        return when (activeNetworkType) {
            // Mobile and DUN types both go through the roaming check. A null type, meaning no
            // active network, falls to UNKNOWN.
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN -> resolveMobileConnection()
            ConnectivityManager.TYPE_WIFI -> Connection.WIFI
            else -> Connection.UNKNOWN
        }
    }

    /**
     * NetworkInfo is read a second time here, and if that read yields null the connection is
     * reported as MOBILE.
     */
    private fun resolveMobileConnection(): Connection =
            getNetworkInfo()?.let {
                if (it.isRoaming) Connection.ROAMING else Connection.MOBILE
            } ?: Connection.MOBILE

    fun getNetworkInfo(): NetworkInfo? {
        return try {
            connectivityManager?.activeNetworkInfo
        } catch (error: Exception) {
            Logger.error(error, "Error getting current NetworkInfo")
            null
        }
    }

    private class ConnectionReadable(private val type: Connection) : DataConnectionReadable {
        override val connectionType: Connection get() = type
    }
}
