/*
 * Reads the hardware version string from general router info, turning an info stream into a
 * version stream.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity

import io.reactivex.functions.Function

object HardwareVersion : Function<GeneralInfoEntity, String> {
    override fun apply(it: GeneralInfoEntity): String = it.hardwareVersion
}
