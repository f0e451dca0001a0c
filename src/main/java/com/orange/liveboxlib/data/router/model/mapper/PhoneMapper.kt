/*
 * Maps two legacy voice-over-IP models into Phones, which is a status plus its lines. The VoIp
 * path keeps every line, while the Status path always yields exactly one line built from the
 * single voipNumber.
 */
package com.orange.liveboxlib.data.router.model.mapper

import com.orange.liveboxlib.data.router.model.legacy.Status
import com.orange.liveboxlib.data.router.model.legacy.VoIp
import com.orange.liveboxlib.domain.router.model.Line
import com.orange.liveboxlib.domain.router.model.LineStatus
import com.orange.liveboxlib.domain.router.model.PhoneStatus
import com.orange.liveboxlib.domain.router.model.Phones

object PhoneMapper {
    fun toPhones(voip: VoIp): Phones = Phones(
            status = voip.status,
            lines = voip.voIpLines.map {
                Line(
                        name = if (it.status != LineStatus.UP) "" else {
                            it.name
                        },
                        status = it.status
                )
            }
    )

    fun toPhones(status: Status): Phones {
        // voipEnabled sets both the phone status and the single line's status, so false gives
        // DISABLED for both.
        val lineStatus = if (status.voipEnabled) LineStatus.UP else LineStatus.DISABLED

        return Phones(
                status = if (status.voipEnabled) PhoneStatus.ENABLED else PhoneStatus.DISABLED,
                lines = arrayListOf(Line(
                        name = status.voipNumber,
                        status = lineStatus
                ))
        )
    }
}
