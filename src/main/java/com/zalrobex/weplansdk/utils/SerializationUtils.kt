/*
 * Adds Gson properties conditionally, skipping nulls or, for numbers, also non-positive values.
 */
package com.zalrobex.weplansdk.utils

import com.google.gson.JsonObject

fun JsonObject.addNotNullProperty(property: String, value: String?) {
    value?.let { addProperty(property, it) }
}

fun <T: Number> JsonObject.addGreaterThanZeroProperty(property: String, value: T?) {
    value?.let { if (it.toDouble() > 0) addProperty(property, it) }
}
