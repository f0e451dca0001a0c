package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import io.reactivex.functions.Function

/**
 * Adapter letting Livebox96Parser.parseAddWifiRule serve as an Rx mapping step.
 */
internal object ParseAddWifiRule : Function<String, String> {

    override fun apply(input: String): String {
        return Livebox96Parser.parseAddWifiRule(input)
    }

}
