package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

internal object Livebox96ServiceSetWifiScheduleActivationRule6 : Function<String, Boolean> {
    /**
     * Input is ignored; every string that arrives becomes true.
     */
    override fun apply(it: String) = true
}
