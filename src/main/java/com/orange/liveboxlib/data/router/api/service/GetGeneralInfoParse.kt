/*
 * Parses a raw response string into a GeneralInfoEntity by delegating to
 * Livebox20Parser.parseMainInfoSys. It keeps no state between calls.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity
import io.reactivex.functions.Function

internal object GetGeneralInfoParse: Function<String, GeneralInfoEntity> {
    override fun apply(it: String) = Livebox20Parser.parseMainInfoSys(it)
}
