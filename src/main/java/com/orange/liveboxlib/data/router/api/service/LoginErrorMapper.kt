package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

/**
 * Gestión de los errores de autenticación.
 */
internal object LoginErrorMapper : Function<Throwable, String> {
	/**
	 * Any Throwable becomes an empty string, and its type and message are discarded.
	 */
	override fun apply(it: Throwable) = ""
}
