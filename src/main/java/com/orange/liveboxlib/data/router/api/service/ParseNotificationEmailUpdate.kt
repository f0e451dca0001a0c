/*
 * Wraps Livebox96Parser.parseUpdateEmailSettings as a Function for parsing a raw String response
 * in an Rx chain.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object ParseNotificationEmailUpdate : Function<String, String> {
    override fun apply(it: String) = Livebox96Parser.parseUpdateEmailSettings(it)
}
