/*
 * Forwards every line from OkHttp's logging interceptor to the app Logger under the WeplanApi tag.
 */
package com.zalrobex.user.domain.api.interceptor

import com.zalrobex.utils.logger.Logger
import okhttp3.logging.HttpLoggingInterceptor

internal class TimberHttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Logger.tag("WeplanApi").info(message)
    }
}
