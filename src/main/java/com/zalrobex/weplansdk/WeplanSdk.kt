package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable
import com.zalrobex.weplansdk.domain.listener.SdkSettingsConfigurable
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.logger.LoggerPersist
import com.zalrobex.weplansdk.repository.config.SdkConfigRepositoryFactory
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.service.DataServiceCreator

/**
 * The SDK's entry point for the host app:
 * `WeplanSdk.withContext(app).withClientId(id).withClientSecret(secret).enable()` keeps the
 * credentials, marks the SDK enabled and starts its service (TardisService), which registers the
 * user and starts the measurements. The outcome reaches the listeners given to enable().
 */
object WeplanSdk : SdkSettingsConfigurable {

    private const val KEY_ENABLED = "sdk_enabled"

    /**
     * Debug-only features (the log kept in the database) follow the build's flag.
     */
    val isDebugFeaturesEnabled: Boolean
        get() = BuildConfig.DEBUG_FEATURES_ENABLED

    private var onInitOk: () -> Unit = {}
    private var onInitError: (WeplanSdkException) -> Unit = {}

    fun withContext(context: Context) = ClientIdBuilder(context.applicationContext)

    /**
     * Enabled once enable() has run, until disable(); kept in the SDK's database.
     */
    fun isEnabled(context: Context): Boolean =
        PreferenceFactory.get(context).getBooleanPreference(KEY_ENABLED, false)

    /**
     * Stops the service; the SDK stays off (also after a reboot) until enabled again.
     */
    fun disable(context: Context) {
        PreferenceFactory.get(context).saveBooleanPreference(KEY_ENABLED, false)
        DataServiceCreator.getDataService(context).apply {
            unbindService()
            stopService()
        }
    }

    fun notifySdkInitOk() {
        Logger.Log.tag("Init").info("Sdk init ok")
        onInitOk()
    }

    fun notifySdkInitError(e: WeplanSdkException) {
        Logger.Log.tag("Init").info("Sdk init error: ${e.message}")
        onInitError(e)
    }

    class ClientIdBuilder(private val context: Context) {
        fun withClientId(clientId: String) = ClientSecretBuilder(context, clientId)
    }

    class ClientSecretBuilder(private val context: Context, private val clientId: String) {
        fun withClientSecret(clientSecret: String) = Enabler(context, clientId, clientSecret)
    }

    class Enabler(private val context: Context, private val clientId: String, private val clientSecret: String) {

        /**
         * Keeps the credentials, marks the SDK enabled and starts and binds its service; the
         * service answers init ok, or the error (an invalid client id or secret gives
         * WeplanSdkException.InvalidApiCredential).
         */
        fun enable(onInitOk: () -> Unit = {}, onInitError: (WeplanSdkException) -> Unit = {}) {
            WeplanSdk.onInitOk = onInitOk
            WeplanSdk.onInitError = onInitError
            LoggerPersist.start(context)
            SdkConfigRepositoryFactory.create(context).saveConfig(object : SdkConfigReadable {
                override val clientId: String = this@Enabler.clientId
                override val clientSecret: String = this@Enabler.clientSecret
            })
            PreferenceFactory.get(context).saveBooleanPreference(KEY_ENABLED, true)
            DataServiceCreator.getDataService(context).apply {
                startService()
                bindService()
            }
        }
    }
}
