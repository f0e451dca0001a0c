/*
 * Each call logs the message right away through the basic logger and returns a SalvableLogger. The
 * caller can then choose to persist the entry or notify the host app. Call start first with a
 * context. Until then every call returns a no-op logger whose methods only emit a debug line.
 */
package com.zalrobex.weplansdk.logger

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.logger.BasicLoggerWrapper
import com.zalrobex.utils.logger.Logger

class LoggerPersist {

    companion object Log {
        fun start(context: Context) {
            appContext = context
        }

        fun verbose(text: String, vararg args: Any): SalvableLogger {
            Logger.Log.verbose(text, *args)
            return createLogger("verbose", text)
        }

        fun debug(text: String, vararg args: Any): SalvableLogger {
            Logger.Log.debug(text, *args)
            return createLogger("debug", text)
        }

        fun info(text: String, vararg args: Any): SalvableLogger {
            Logger.Log.info(text, *args)
            return createLogger("info", text)
        }

        fun warning(text: String, vararg args: Any): SalvableLogger {
            Logger.Log.warning(text, *args)
            return createLogger("warning", text)
        }

        fun error(t: Throwable, text: String, vararg args: Any): SalvableLogger {
            Logger.Log.error(t, text, *args)
            // Only this level passes the throwable on, so listeners receive a non-null exception
            // only for errors.
            return createLogger("error", text, t)
        }

        fun tag(tag: String): BasicLoggerWrapper {
            return Logger.Log.tag(tag)
        }

        /**
         * Builds a FileLogger bound to the stored context, or the no-op logger if start has not
         * run yet.
         */
        private fun createLogger(level: String, message: String, error: Throwable? = null): SalvableLogger {
            return appContext?.let { context ->
                FileLogger(context, level, message, error)
            } ?: NoOpLogger()
        }

        private var appContext: Context? = null

        private class NoOpLogger: SalvableLogger {
            override fun saveToDatabase(tag: String, extra: String) {
                Logger.Log.debug("Error trying to save log in database")
            }

            override fun notifyHostApp(accountExtraData: AccountExtraDataReadable, vararg args: Any) {
                Logger.Log.debug("Error trying to notify to host app")
            }
        }
    }

}
