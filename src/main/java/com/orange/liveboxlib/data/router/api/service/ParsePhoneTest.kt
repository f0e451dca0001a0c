/*
 * Maps a raw response string to a Boolean phone test result via Livebox20Parser.parsePhoneTest.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import io.reactivex.functions.Function

internal object ParsePhoneTest : Function<String, Boolean> {
    override fun apply(it: String): Boolean {
        return Livebox20Parser.parsePhoneTest(it)
    }
}
