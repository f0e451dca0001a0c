/*
 * Lets only empty strings through; a string of only whitespace is dropped.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Predicate

internal object IsEmptyString : Predicate<String> {
    override fun test(it: String): Boolean = it.isEmpty()
}
