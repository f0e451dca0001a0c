package com.orange.liveboxlib.data.router.api.communication.gui

import com.orange.liveboxlib.data.util.network.UtilNetworkManager

import io.reactivex.Single

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Talks to the web pages of the older routers (2.0, 2.1, 2.2) on the Wi-Fi network's router: a
 * GET of the page, or a form POST when parameters are given. Each request runs on subscription.
 */
class HttpCommunication(private val networkManager: UtilNetworkManager) {

    private var timeoutMillis: Int = DEFAULT_TIMEOUT

    fun setTimeout(millis: Int) {
        timeoutMillis = millis
    }

    fun resetTimeout() {
        timeoutMillis = DEFAULT_TIMEOUT
    }

    /**
     * The page's text. A status other than 2xx fails with "HTTP <code> <reason>".
     */
    fun request(page: String, paramsList: Map<String, String>? = null): Single<String> = Single.fromCallable {
        val client = OkHttpClient.Builder()
                .connectTimeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                .build()
        val builder = Request.Builder().url("http://${networkManager.gatewayIp}/$page")
        if (paramsList != null) {
            val form = FormBody.Builder()
            paramsList.forEach { (key, value) -> form.add(key, value) }
            builder.post(form.build())
        }
        client.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.message}")
            response.body?.string().orEmpty()
        }
    }

    fun getJsoupDocument(page: String, paramsList: Map<String, String>? = null): Single<Document> =
            request(page, paramsList).map { Jsoup.parse(it) }

    companion object {
        private const val DEFAULT_TIMEOUT = 30000
    }
}
