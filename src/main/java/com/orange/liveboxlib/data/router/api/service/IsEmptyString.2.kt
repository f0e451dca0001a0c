package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Predicate

internal object IsEmptyString : Predicate<String> {

    /**
     * True only for a zero-length string, so whitespace counts as non-empty.
     */
    override fun test(input: String): Boolean {
        return input.isEmpty()
    }

}
