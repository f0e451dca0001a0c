/*
 * Broadcast receiver that reads the current data connection through a ConnectivityManager-based
 * identifier and notifies when the connection type changes. Each broadcast reads the connection
 * and notifies only if it is known and its type differs from the stored one. It then stores the
 * reading as the last connection either way.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.internet.model.DataConnectionReadable
import com.zalrobex.weplansdk.repository.data.internet.acquisition.connection.ConnectivityManagerDataConnectionIdentifier

class ConnectivityDataGenerator(context: Context) : BroadcastReceiver(), DataGenerator, DataConnectionIdentifier {
    private val connectionIdentifier: DataConnectionIdentifier = ConnectivityManagerDataConnectionIdentifier(context)
    /**
     * Reads connectionIdentifier during construction, so it must stay declared below that
     * property. Above it, the field would still be uninitialised.
     */
    private var lastConnection: DataConnectionReadable = this.getCurrentConnection()
    private val callbacks: ArrayList<() -> Unit> = ArrayList()

    fun getDataConnectionIdentifier(): DataConnectionIdentifier = connectionIdentifier

    override val callbackList get() = callbacks

    override fun onReceive(context: Context?, intent: Intent?) {
        val currentConnection = this.getCurrentConnection()
        // Unknown readings never notify but still replace lastConnection, so the next known
        // reading is compared against the unknown one.
        if (!currentConnection.isUnknown && isConnectionTypeChanged(currentConnection)) {
            notifyNewData()
        }
        lastConnection = currentConnection
    }

    override fun getCurrentConnection(): DataConnectionReadable = this.connectionIdentifier.getCurrentConnection()

    override fun isRoaming(): Boolean = connectionIdentifier.isRoaming()

    private fun isConnectionTypeChanged(currentConnection: DataConnectionReadable): Boolean {
        return this.lastConnection.connectionType != currentConnection.connectionType
    }
}
