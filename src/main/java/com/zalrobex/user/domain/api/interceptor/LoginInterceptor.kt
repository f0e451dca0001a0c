/*
 * Rewrites each outgoing request on its way through OkHttp. When the body is form-encoded, the
 * existing fields are copied and client id, client secret, time zone and, if available, language
 * are appended. The login version header and the inherited headers are then set before the request
 * proceeds.
 */
package com.zalrobex.user.domain.api.interceptor

import com.zalrobex.user.domain.api.interceptor.Params.CLIENT_ID
import com.zalrobex.user.domain.api.interceptor.Params.CLIENT_SECRET
import com.zalrobex.user.domain.api.interceptor.Params.HEADER_LOGIN_VERSION
import com.zalrobex.user.domain.api.interceptor.Params.LANGUAGE
import com.zalrobex.user.domain.api.interceptor.Params.TIMEZONE
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import java.util.Locale
import java.util.MissingResourceException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

internal class LoginInterceptor(
    private val apiClientId: String,
    private val apiClientSecret: String
) : WeplanInterceptor<Interceptor>(), Interceptor {

    /**
     * Returns itself, so the same instance acts as both the wrapper and the interceptor.
     */
    override fun get(): Interceptor = this

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        var requestBody: RequestBody? = oldRequest.body
        // Other bodies, and a null body, pass through unchanged.
        if (requestBody is FormBody) {
            requestBody = addFormParams(copyFormBody(requestBody))
        }
        val requestBuilder: Request.Builder = oldRequest.newBuilder()
            .header(HEADER_LOGIN_VERSION, LOGIN_VERSION.toString())
            .method(oldRequest.method, requestBody)
        // Applied after the version header, so an inherited entry with the same name replaces it.
        headers.forEach {
            requestBuilder.header(it.first, it.second)
        }
        return chain.proceed(requestBuilder.build())
    }

    private fun addFormParams(copiedBody: FormBody.Builder): FormBody {
        val parametersMap = copiedBody
        with(parametersMap) {
            add(CLIENT_ID, apiClientId)
            add(CLIENT_SECRET, apiClientSecret)
            add(TIMEZONE, timeZone)
            language?.let { add(LANGUAGE, it) }
        }
        return parametersMap.build()
    }

    /**
     * addEncoded keeps the values already encoded, so they are not encoded twice. For an empty
     * body, 0..-1 is an empty range and the builder starts with no fields.
     */
    private fun copyFormBody(body: FormBody): FormBody.Builder {
        return FormBody.Builder().apply {
            (0..(body.size-1)).forEach { idx ->
                addEncoded(body.encodedName(idx), body.encodedValue(idx))
            }
        }
    }

    /**
     * Gives a three-letter ISO 639-2 code such as "eng". On failure it returns null, and the
     * language field is then left out.
     */
    private val language: String?
        get() = try {
            Locale.getDefault().isO3Language
        } catch (e: MissingResourceException) {
            Logger.error(e, "Error to obtain the current Language ISO")
            null
        }

    private val timeZone: String
        get() = WeplanDateUtils.getDefaultTimeZone()

    companion object {
        // Sent as the header value "27".
        private const val LOGIN_VERSION = 27
    }

}
