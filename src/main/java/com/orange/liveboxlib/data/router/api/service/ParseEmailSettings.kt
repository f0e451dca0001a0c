/*
 * Hands the router's raw string reply to Livebox96Parser and returns the parsed EmailSettings, for
 * use as an RxJava mapping step.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.EmailSettings
import io.reactivex.functions.Function

internal object ParseEmailSettings : Function<String, EmailSettings> {

    override fun apply(input: String): EmailSettings {
        return Livebox96Parser.parseEmailSettings(input)
    }

}
