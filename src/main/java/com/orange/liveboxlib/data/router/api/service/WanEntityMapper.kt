package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.Status
import com.orange.liveboxlib.data.router.model.legacy.WanEntity

import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

/**
 * Función de conversión de la respuesta del router al modelo [WanEntity].
 *
 * Es necesario proporcionar un modelo [Status] para realizar el pareo de datos.
 */
internal class WanEntityMapper(private val statusRef: Ref.ObjectRef<Status>) : Function<String, WanEntity> {
	/**
	 * Needs a Status already stored in the shared ref by WanStatusSaver. While the ref is still
	 * null, this throws UninitializedPropertyAccessException and the stream fails.
	 */
	override fun apply(it: String) =
		Livebox96Parser.parseWanRouterStatus(it, statusRef.element
			?: throw UninitializedPropertyAccessException("lateinit property status has not been initialized"))
}
