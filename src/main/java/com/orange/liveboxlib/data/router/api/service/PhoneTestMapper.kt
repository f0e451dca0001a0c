/*
 * Extracts the phone test result text from a raw router response through
 * Livebox96Parser.parseTestPhones.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object PhoneTestMapper : Function<String, String> {
	override fun apply(it: String) = Livebox96Parser.parseTestPhones(it)
}
