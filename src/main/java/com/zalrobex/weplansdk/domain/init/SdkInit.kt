/*
 * Starts the SDK again from a Context by reading the stored config and enabling WeplanSdk with its
 * client id and secret. It does this only when the database file exists and the SDK reports itself
 * enabled. restart is the only public entry and the helpers below run in that order. Any exception
 * is sent as a broadcast rather than thrown.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.logger.SdkLogger
import com.zalrobex.weplansdk.repository.config.SdkConfigRepositoryFactory

class SdkInit {

    companion object {
        /**
         * A null context is accepted and simply does nothing.
         */
        fun restart(context: Context?) {
            try {
                initSdk(context)
            } catch (e: Exception) {
                // With a null context the safe call skips the broadcast, so the error is lost.
                context?.sendBroadcast(SdkLogger.getIntent(e, "Error trying to Init Sdk"))
            }
        }

        private fun initSdk(context: Context?) {
            // Both checks must pass, so an enabled SDK whose database file is missing is still not
            // restarted.
            if (context == null || shouldInit(context).not()) return

            SdkConfigRepositoryFactory
                .create(context)
                .getConfig()
                ?.let {  sdkConfig ->
                    WeplanSdk
                        .withContext(context)
                        .withClientId(sdkConfig.clientId)
                        .withClientSecret(sdkConfig.clientSecret)
                        .enable()
                }
        }

        private fun shouldInit(context: Context): Boolean {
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
