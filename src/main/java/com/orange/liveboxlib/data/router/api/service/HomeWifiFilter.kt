/*
 * Keeps only access points whose type equals WifiType.HOME; guest and other types are filtered
 * out.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiType
import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint

import io.reactivex.functions.Predicate

object HomeWifiFilter : Predicate<WlanAccessPoint> {
    override fun test(it: WlanAccessPoint): Boolean = it.type == WifiType.HOME
}
