/*
 * Turns any capabilities value into true, so a capabilities stream yields only a success flag.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilitiesRouter

import io.reactivex.functions.Function

object CapabilitiesAccepted : Function<CapabilitiesRouter, Boolean> {
    override fun apply(it: CapabilitiesRouter): Boolean = true
}
