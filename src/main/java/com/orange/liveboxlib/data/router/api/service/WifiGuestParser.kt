/*
 * Parses a raw guest Wi-Fi response into a WifiGuest, passing along a time value shared through a
 * LongRef.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.WifiGuest

import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class WifiGuestParser(private val timeRef: Ref.LongRef) : Function<String, WifiGuest> {
	override fun apply(it: String): WifiGuest {
		// The LongRef is read when apply runs, not at construction, so a value stored into it
		// earlier in the chain is the one used.
		return Livebox96Parser.parseWifiGuest(it, timeRef.element)
	}
}
