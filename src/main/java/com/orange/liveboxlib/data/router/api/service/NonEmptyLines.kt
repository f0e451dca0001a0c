/*
 * Passes a list of phone lines only when it holds at least one line.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.domain.router.model.Line

import io.reactivex.functions.Predicate

object NonEmptyLines : Predicate<List<Line>> {
    override fun test(it: List<Line>): Boolean  = it.isNotEmpty()
}
