/*
 * Keeps only access points whose type equals WifiType.GUEST and drops every other type from the
 * stream.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiType
import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint

import io.reactivex.functions.Predicate

object GuestAccessPointFilter : Predicate<WlanAccessPoint> {
    override fun test(it: WlanAccessPoint): Boolean = it.type == WifiType.GUEST
}
