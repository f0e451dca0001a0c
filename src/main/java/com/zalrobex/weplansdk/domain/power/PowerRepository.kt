package com.zalrobex.weplansdk.domain.power

/**
 * Whether the device's screen is on (the user is using it).
 */
interface PowerRepository {
    val screenState: ScreenState

    fun isScreenOn(): Boolean = screenState == ScreenState.ACTIVE

    enum class ScreenState { ACTIVE, INACTIVE }
}
