package com.zalrobex.utils.logger

import android.util.Log as AndroidLog

/**
 * The SDKs' log: each line goes to the device log (logcat) under a tag, "Weplan" unless one is
 * given through tag(). A text with args is formatted as String.format does ("%s").
 */
class Logger {

    companion object Log {
        private const val DEFAULT_TAG = "Weplan"

        fun tag(tag: String): BasicLoggerWrapper = BasicLoggerWrapper(tag)

        fun verbose(text: String, vararg args: Any) = tag(DEFAULT_TAG).verbose(text, *args)

        fun debug(text: String, vararg args: Any) = tag(DEFAULT_TAG).debug(text, *args)

        fun info(text: String, vararg args: Any) = tag(DEFAULT_TAG).info(text, *args)

        fun warning(text: String, vararg args: Any) = tag(DEFAULT_TAG).warning(text, *args)

        fun error(t: Throwable, text: String, vararg args: Any) = tag(DEFAULT_TAG).error(t, text, *args)
    }
}

/**
 * Writes the lines of one tag.
 */
class BasicLoggerWrapper(private val tag: String) {

    fun verbose(text: String, vararg args: Any) {
        AndroidLog.v(tag, format(text, args))
    }

    fun debug(text: String, vararg args: Any) {
        AndroidLog.d(tag, format(text, args))
    }

    fun info(text: String, vararg args: Any) {
        AndroidLog.i(tag, format(text, args))
    }

    fun warning(text: String, vararg args: Any) {
        AndroidLog.w(tag, format(text, args))
    }

    fun error(t: Throwable, text: String, vararg args: Any) {
        AndroidLog.e(tag, format(text, args), t)
    }

    private fun format(text: String, args: Array<out Any>): String =
        if (args.isEmpty()) text else String.format(text, *args)
}
