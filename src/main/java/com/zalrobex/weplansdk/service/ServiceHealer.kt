/*
 * Broadcast receiver that restarts SDK initialisation when the intent's networkInfo extra reports
 * an available, connected network. It ignores a null intent and any intent without that extra.
 */
package com.zalrobex.weplansdk.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import com.zalrobex.weplansdk.domain.init.SdkInit

class ServiceHealer : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val networkInfo = intent?.extras?.get("networkInfo") as NetworkInfo? ?: return
        if (networkInfo.isNetworkConnected()) {
            SdkInit.restart(context)
        }
    }

    private fun NetworkInfo.isNetworkConnected(): Boolean {
        return isAvailable && detailedState == NetworkInfo.DetailedState.CONNECTED && extraInfo != "0x"
    }
}
