/*
 * Filters connection records, letting through only those whose active flag equals the connected
 * state chosen at construction.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceInfoConnection

import io.reactivex.functions.Predicate

internal class ActiveStatePredicate(private val nowConnected: Boolean) : Predicate<DeviceInfoConnection> {
    override fun test(t: DeviceInfoConnection) = t.active == nowConnected
}
