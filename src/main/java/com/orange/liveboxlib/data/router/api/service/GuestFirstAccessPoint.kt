/*
 * Picks the first access point of a list; on an empty list, first() throws NoSuchElementException.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint

import io.reactivex.functions.Function

object GuestFirstAccessPoint : Function<List<WlanAccessPoint>, WlanAccessPoint> {
    override fun apply(it: List<WlanAccessPoint>): WlanAccessPoint = it.first()
}
