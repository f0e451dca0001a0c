/*
 * Restarts a service, TardisService by default, by sending it an intent whose action is
 * ACTION_RISE_SERVICE. It uses the same database-file and enabled-SDK checks as SdkInit. The
 * receiving service can tell this start apart by its action.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import android.content.Intent
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.service.TardisService

class ServiceRising {

    companion object {

        /**
         * The value lives in a private var, and outside code reads it only through the getter
         * below.
         */
        private var actionRiseService: String = "RiseService"

        val ACTION_RISE_SERVICE: String
            get() = actionRiseService

        fun restart(
            context: Context?,
            service: Class<*> = TardisService::class.java) {

            // A null context or a failed check returns quietly, with no signal that the service
            // was not started.
            if (context == null || canRise(context).not()) return

            startRiseService(context, service)
        }

        private fun startRiseService(
            context: Context,
            service: Class<*>
        ) {

            val intent = Intent(context, service)
                .apply {
                    // The action string lets the service tell a rise request apart from other
                    // starts.
                    this.action = ACTION_RISE_SERVICE
                }

            // Unlike SdkInit.restart, this method does not catch exceptions, so any exception
            // thrown by startService reaches the caller.
            context.startService(intent)
        }

        private fun canRise(context: Context): Boolean {
            return hasDatabase(context) && isSdkEnabled(context)
        }

        private fun hasDatabase(context: Context): Boolean {
            return context.getDatabasePath("weplan_sdk.db").exists()
        }

        private fun isSdkEnabled(context: Context): Boolean {
            return WeplanSdk.isEnabled(context)
        }

    }
}
