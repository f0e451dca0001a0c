/*
 * Pulls the version string out of a raw router response by delegating to
 * Livebox96Parser.parseVersion.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object VersionMapper : Function<String, String> {
	override fun apply(it: String): String {
		return Livebox96Parser.parseVersion(it)
	}
}
