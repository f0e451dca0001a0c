/*
 * Passes the router's raw device list reply to Livebox96Parser and returns the parsed DeviceEntity
 * list, for use as an RxJava mapping step.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import io.reactivex.functions.Function

internal object ParsePcList : Function<String, ArrayList<DeviceEntity>> {

    override fun apply(input: String): ArrayList<DeviceEntity> {
        return Livebox96Parser.parsePcList(input)
    }

}
