/*
 * Replaces any error in a WifiGuest stream with a default-constructed WifiGuest, so the stream
 * continues with that value instead of failing.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiGuest

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object WifiGuestFallback : Function<Throwable, SingleSource<out WifiGuest>> {
	override fun apply(it: Throwable): Single<WifiGuest> {
		return Single.just(WifiGuest())
	}
}
