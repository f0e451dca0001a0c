/*
 * Adds Accept, Authorization and any extra headers to requests, using the current account's access
 * token. When there is no usable token, or the network info has no operator, the request is never
 * sent: a synthetic response carrying the aborted code and an empty body is returned instead.
 * Whether a token is available is checked again on every request.
 */
package com.zalrobex.user.domain.api.interceptor

import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.model.ErrorResponse
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

internal class TokenInterceptor<ACCOUNT : Any, NEW_ACCOUNT : Any>(
    sdkAccountRepository: SdkAccountRepository<ACCOUNT, in NEW_ACCOUNT>,
    private val getNetworkInfo: () -> NetworkInfoReadable
) : WeplanInterceptor<Interceptor>(), Interceptor {

    /**
     * Forms the header as type, a space, then token, e.g. type Bearer and token abc give "Bearer
     * abc"; if either part is missing it gives null, which aborts the request.
     */
    private val authorizationProvider = {
        val accessToken = sdkAccountRepository.getAccessToken(sdkAccountRepository.getCurrentAccount())
        val type = accessToken?.type
        val token = accessToken?.token
        if (type == null || token == null) {
            null
        } else {
            "$type $token"
        }
    }

    /**
     * One empty body is created on the first abort and reused by every later aborted response.
     */
    private val fakeBodyLazy = lazy {
        FakeBody()
    }

    override fun get(): Interceptor = this

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        return authorizationProvider()?.let { authorization ->
            val requestBuilder: Request.Builder = oldRequest
                .newBuilder()
                .header("Accept", "application/json")
                .header("Authorization", authorization)
                .method(oldRequest.method, oldRequest.body)
            headers.forEach { requestBuilder.header(it.first, it.second) }
            val networkInfo = getNetworkInfo()
            // A request is sent only when the network info has an operator, so with no operator
            // known nothing reaches the server.
            if (networkInfo == null || networkInfo.networkOperator == null) {
                createAbortedResponse(chain.request())
            } else {
                chain.proceed(requestBuilder.build()) ?: createAbortedResponse(chain.request())
            }
        } ?: createAbortedResponse(chain.request())
    }

    /**
     * Built locally and never sent, with the original request attached so callers can see which
     * call was aborted.
     */
    private fun createAbortedResponse(request: Request): Response {
        return Response.Builder()
            .code(ErrorResponse.ABORTED)
            .protocol(Protocol.HTTP_2)
            .message(DataApiError.ABORTED.error)
            .body(fakeBody)
            .request(request)
            .build()
    }

    private val fakeBody: FakeBody
        get() = fakeBodyLazy.value

    /**
     * An empty body: zero length, no content type, and a new empty buffer on each source() call.
     */
    internal class FakeBody: ResponseBody() {
        override fun contentLength(): Long = 0

        override fun contentType(): MediaType? = null

        override fun source(): BufferedSource = Buffer()
    }
}
