package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.Status

import io.reactivex.functions.Function

/**
 * Función de conversión de la respuesta del router al modelo [Status].
 */
internal object WanStatusMapper : Function<String, Status> {
	/**
	 * Same parser call as LoadStatusMapper; both use Livebox96Parser.parseLoadStatus.
	 */
	override fun apply(it: String) = Livebox96Parser.parseLoadStatus(it)
}
