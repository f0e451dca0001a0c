/*
 * Flattens nested lists into one new list and caps list length.
 */
package com.zalrobex.weplansdk.utils

import java.util.ArrayList

fun <T, L : List<T>> List<L>.unwind(): List<T> {
    val newList: MutableList<T> = ArrayList<T>()
    for (part in this) {
        newList.addAll(part)
    }
    return newList
}

fun <T> List<T>.limit(max: Int): List<T> {
    // Returns a view, not a copy; a negative max throws.
    return subList(0, Math.min(max, size))
}
