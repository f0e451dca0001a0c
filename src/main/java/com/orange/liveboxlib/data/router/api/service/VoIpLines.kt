/*
 * Extracts the VoIP line list from a VoIp object, turning a VoIp stream into lines.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.VoIp
import com.orange.liveboxlib.domain.router.model.Line

import io.reactivex.functions.Function

object VoIpLines : Function<VoIp, List<Line>> {
    override fun apply(it: VoIp): List<Line> = it.voIpLines
}
