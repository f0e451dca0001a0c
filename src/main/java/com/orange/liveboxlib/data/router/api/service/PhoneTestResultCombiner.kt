/*
 * Combines two phone test responses into true, whatever their status codes or bodies are.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.BiFunction

import retrofit2.Response

object PhoneTestResultCombiner : BiFunction<Response<Void>, Response<Void>, Boolean> {
    override fun apply(phone1: Response<Void>, phone2: Response<Void>): Boolean = true
}
