/*
 * RxJava mapping step that passes the router's raw status reply to Livebox96Parser and returns the
 * parsed GeneralInfoEntity.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity
import io.reactivex.functions.Function

internal object ParseGeneralInfo : Function<String, GeneralInfoEntity> {

    override fun apply(input: String): GeneralInfoEntity {
        return Livebox96Parser.parseGeneralInfoStatus(input)
    }

}
