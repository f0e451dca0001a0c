/*
 * RxJava mapping step that parses the reply to the first USB release request into an
 * ExtractUsbResponse, using Livebox96Parser.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.ExtractUsbResponse
import io.reactivex.functions.Function

internal object ParseReleaseUsbStep1 : Function<String, ExtractUsbResponse> {

    override fun apply(input: String): ExtractUsbResponse {
        return Livebox96Parser.parseReleaseUsbStep1(input)
    }

}
