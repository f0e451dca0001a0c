/*
 * Reports whether the device screen is active by querying the system PowerManager, choosing
 * between two PowerManager checks depending on an OS version test.
 */
package com.zalrobex.weplansdk.repository.power.datasource

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.support.annotation.RequiresApi

import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.power.PowerRepository

class DeviceScreenDataSource(context: Context) : ScreenDataSource {

    /**
     * Fetched once at construction from the passed context and reused for every later read of the
     * screen state.
     */
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

    @get:RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override val deviceScreenState: PowerRepository.ScreenState
        get() =
            if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
                // Both branches map true to ACTIVE and false to INACTIVE; only the PowerManager
                // property being queried differs.
                if (powerManager.isInteractive) PowerRepository.ScreenState.ACTIVE
                else PowerRepository.ScreenState.INACTIVE
            } else
                if (powerManager.isScreenOn) PowerRepository.ScreenState.ACTIVE
                else PowerRepository.ScreenState.INACTIVE
}
