/*
 * A DataGenerator that can be toggled on and off, and reports disabled unless overridden.
 */
package com.zalrobex.weplansdk.domain.controller

interface SwitchableDataGenerator : DataGenerator {
    fun enable()
    fun disable()
    fun isEnabled(): Boolean = false
}
