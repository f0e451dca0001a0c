/*
 * Contract for looking up an interceptor by kind, each returned as a WeplanInterceptor wrapper.
 */
package com.zalrobex.user.domain.api.interceptor

import okhttp3.Interceptor

interface InterceptorsProvider {

    fun getInterceptor(interceptorType: Interceptors): WeplanInterceptor<Interceptor>

    enum class Interceptors {
        Login,
        Token,
        Logger
    }

}
