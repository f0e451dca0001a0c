package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.Status

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

/**
 * Consumidor para almacenar el modelo [Status] en una referencia.
 */
internal class WanStatusSaver(private val statusRef: Ref.ObjectRef<Status>) : Consumer<Status> {
	override fun accept(it: Status) {
		// Must run before any WanEntityMapper that shares this ref, since that mapper fails while
		// the ref is null.
		statusRef.element = it
	}
}
