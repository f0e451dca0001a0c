/*
 * Parses the raw authentication response string into a LoginAuth by delegating to
 * Livebox20Parser.parseAuth.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.LoginAuth
import io.reactivex.functions.Function

internal object GetLoginAuthParse: Function<String, LoginAuth> {
    override fun apply(it: String) = Livebox20Parser.parseAuth(it)
}
