/*
 * Defines the string constant UNKNOWN as a compile-time value in an internal object.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

internal object SerializerConstants {
    const val UNKNOWN = "UNKNOWN"
}
