/*
 * Fetches the advertising id on a new thread and posts the result back to the looper of the thread
 * that started the fetch. Callers set the callback with listening, then call inBackground, which
 * captures that callback.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.AsyncCommandListener
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * Fetches the Google advertising id in background. When the fetch ends,
 * the listening callback is invoked on the caller's looper.
 *
 * @property context used to query the advertising id
 */
internal class GetGoogleAdId(
    private val context: Context
) : AsyncCommandListener<(String) -> Unit> {

    private var callback: ((String) -> Unit)? = null

    override fun listening(callback: (String) -> Unit): AsyncCommandExecutor {
        this.callback = callback
        return this
    }

    /**
     * Requires a looper on the calling thread, otherwise the non-null assertion throws; a callback
     * set after this call is not used.
     */
    override fun inBackground() {
        Thread(
            AdIdFetcher(
                looper = Looper.myLooper()!!,
                context = context,
                callback = callback
            )
        ).start()
    }

    private class AdIdFetcher(
        private val looper: Looper,
        private val context: Context,
        private val callback: ((String) -> Unit)?
    ): Runnable {

        override fun run() {
            // A failed or missing id still reaches the callback, as an empty string.
            val googleAdId = fetchGoogleAdId() ?: ""
            Handler(looper).post {
                callback?.invoke(googleAdId)
            }
        }

        private fun fetchGoogleAdId(): String? =
            try {
                // Exceptions from the client are logged and turned into null.
                AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
            } catch (e: Exception) {
                Logger.error(e, "Error getting googleAdId")
                null
            }
    }
}
