/*
 * Maps a raw response string to a LoginStatus via Livebox20Parser.parseLogin, the type
 * CheckLoginStatus takes as input.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus
import io.reactivex.functions.Function

internal object ParseLoginStatus : Function<String, LoginStatus> {
    override fun apply(it: String): LoginStatus {
        return Livebox20Parser.parseLogin(it)
    }
}
