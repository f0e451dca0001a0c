/*
 * Holds one log entry (level, message, optional throwable), then either writes it to a persistence
 * store or forwards it to registered logger listeners. Saving needs debug features enabled and a
 * non-null context. Notifying listeners has neither requirement.
 */
package com.zalrobex.weplansdk.logger

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.domain.listener.SdkListenerManager
import com.zalrobex.weplansdk.domain.listener.WeplanSdkListenerManager
import com.zalrobex.weplansdk.repository.logger.LoggerPersistenceFactory

class FileLogger(context: Context?, private val level: String, private val message: String, private val ex: Throwable? = null): SalvableLogger {

    private val enabled = true
    private val persistableLogger: PersistableLogger? = context?.let { LoggerPersistenceFactory.get(it) }

    override fun saveToDatabase(tag: String, extra: String) {
        if (!enabled) return
        // Entries reach the store only while the SDK debug-features flag is set.
        if (!WeplanSdk.isDebugFeaturesEnabled) return

        persistableLogger?.saveLogInfo(
            tag = tag,
            level = level,
            message = message,
            extra = extra
        )

        // With a null context there is no store, so the entry is only reported through the basic
        // log.
        if (persistableLogger == null) {
            LoggerPersist.Log.info("Could not save Log in database")
        }
    }

    override fun notifyHostApp(accountExtraData: AccountExtraDataReadable, vararg args: Any) {
        listenerManager.getLoggerListener().forEach { listener ->
            listener.onLogMessageReceived(ex, message, accountExtraData)
        }
    }

    private val listenerManager: SdkListenerManager by lazy { WeplanSdkListenerManager }

}
