/*
 * Copies the guest Wi-Fi held in a shared reference onto each WifiInfo it receives, working as a
 * side-effect consumer.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiGuest
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class WifiGuestAssigner(private val guestRef: Ref.ObjectRef<WifiGuest?>) : Consumer<WifiInfo> {
	override fun accept(it: WifiInfo) {
		// The reference is read at call time, so this sets null unless a guest was stored first,
		// for example by WifiGuestSaver using the same reference.
		it.wifiGuest = guestRef.element
	}
}
