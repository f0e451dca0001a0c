/*
 * Builds request parameters for editing an access point by passing the FreqType chosen at
 * construction and the WifiInfo emitted upstream to Build96RequestParams.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Function

internal class BuildEditAccessPointParams(
    private val interfaceId: FreqType
) : Function<WifiInfo, Map<String, String>> {
    override fun apply(it: WifiInfo): Map<String, String> =
        Build96RequestParams.getEditAccessPointParams(interfaceId, it)
}
