/*
 * Carries an exception and a message through a broadcast. getIntent packs them into an intent with
 * a fixed action, and a receiver subclass unpacks them in onReceive and hands them to notifyError.
 */
package com.zalrobex.weplansdk.logger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

abstract class SdkLogger: BroadcastReceiver() {

    abstract fun notifyError(exception: Exception, message: String)

    override fun onReceive(context: Context, intent: Intent) {
        notifyError(getException(intent), getMessage(intent))
    }

    private fun getException(intent: Intent): Exception {
        return intent.getSerializableExtra("exception") as Exception
    }

    private fun getMessage(intent: Intent): String {
        // A missing message extra becomes an empty string.
        return intent.getStringExtra("message") ?: ""
    }

    companion object {

        fun getIntent(exception: Exception, message: String): Intent {
            // Receivers must register for this action to get the error.
            val intent = Intent("com.zalrobex.weplansdk.notifyError")
            val bundle = Bundle()
            bundle.putString("message", message)
            bundle.putSerializable("exception", exception)
            intent.putExtras(bundle)

            return intent
        }
    }
}
