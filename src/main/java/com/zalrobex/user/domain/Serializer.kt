/*
 * Converts values to and from JSON strings, with the class of T passed explicitly.
 */
package com.zalrobex.user.domain

interface Serializer {
    fun <T> serialize(any: Any?, classOfT: Class<T>): String
    fun <T> deserialize(json: String?, classOfT: Class<T>): T
}
