/*
 * Copies each received Boolean into the shared BooleanRef, replacing whatever value it held
 * before.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class WifiAccessPointFlagSetter(private val ref: Ref.BooleanRef) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        ref.element = it
    }
}
