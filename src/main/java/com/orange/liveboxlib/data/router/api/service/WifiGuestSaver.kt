/*
 * Stores each received WifiGuest into a shared reference, so that a later step holding the same
 * reference, such as WifiGuestAssigner, can read it.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiGuest

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class WifiGuestSaver(private val guestRef: Ref.ObjectRef<WifiGuest?>) : Consumer<WifiGuest> {
	override fun accept(it: WifiGuest) {
		guestRef.element = it
	}
}
