/*
 * Parses a response string into a WanEntity, combining it with technology and mac values that
 * other steps stored in shared refs.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.WanEntity
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class ParseAdslInfo(private val technology: ObjectRef<String>,
                             private val mac: ObjectRef<String>) : Function<String, WanEntity> {
    override fun apply(it: String): WanEntity {
        // If either ref is still null, apply throws UninitializedPropertyAccessException, which
        // fails the stream.
        return Livebox20Parser.parseAdslInfoSys(it,
                technology.element ?: throw UninitializedPropertyAccessException("technology"),
                mac.element ?: throw UninitializedPropertyAccessException("mac"))
    }
}
