/*
 * Parses the router's login response text into a LoginStatus through Livebox96Parser.parseLogin.
 * Deciding whether that status counts as success is left to later steps.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.functions.Function

/**
 * Parseo de la respuesta de login.
 */
internal object LoginStatusMapper : Function<String, LoginStatus> {
	override fun apply(it: String) = Livebox96Parser.parseLogin(it)
}
