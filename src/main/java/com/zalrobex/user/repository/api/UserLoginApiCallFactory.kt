package com.zalrobex.user.repository.api

import android.content.Context
import android.net.ConnectivityManager
import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

class UserLoginApiCallFactory {

    companion object {
        /**
         * The API calls over Retrofit, with the SIM records sent to Firehose while on Wi-Fi.
         */
        fun get(
            context: Context,
            baseUrl: String,
            interceptorsProvider: InterceptorsProvider,
            clientId: String,
            getNetworkInfo: () -> NetworkInfoReadable,
            getAmazonCredential: () -> AmazonCredential
        ): UserLoginApiCalls = FirehoseUserLoginApiCalls(
            baseUrl,
            interceptorsProvider,
            clientId,
            { isWifiOn(context) },
            getAmazonCredential,
            getNetworkInfo
        )

        @Suppress("DEPRECATION")
        private fun isWifiOn(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkInfo = connectivityManager?.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI
        }
    }
}
