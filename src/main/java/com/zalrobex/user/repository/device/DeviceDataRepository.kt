/*
 * Answers the device repository queries by forwarding each one to static helpers in DeviceUtils,
 * OSVersionUtils and AppVersionUtils. It passes the stored Context only to the calls that need it.
 * Nothing is cached, so each call reads the value afresh.
 */
package com.zalrobex.user.repository.device

import android.content.Context
import com.zalrobex.user.domain.device.DeviceRepository
import com.zalrobex.user.utils.AppVersionUtils
import com.zalrobex.user.utils.DeviceUtils
import com.zalrobex.user.utils.OSVersionUtils

class DeviceDataRepository(private val context: Context) : DeviceRepository {

    override fun getDeviceTAC(): String = DeviceUtils.getTAC(context)

    override fun getDeviceModel(): String = DeviceUtils.getModel()

    override fun getDeviceManufacturer(): String = DeviceUtils.getManufacturer()

    override fun getDeviceBrand(): String = DeviceUtils.getBrand()

    override fun getDeviceScreen(): String = DeviceUtils.getDisplaySize(context)

    override fun getOsVersion(): String = OSVersionUtils.getAndroidVersion()

    override fun getFirmwareVersion(): String = DeviceUtils.getBuildVersionIncremental()

    override fun getFirmwareName(): String = DeviceUtils.getBuildId()

    override fun getKernelVersion(): String = DeviceUtils.getAndroidAPILevel()

    /**
     * The app version helper's result is turned into text with toString to fit the String return
     * type.
     */
    override fun getAppVersion(): String = AppVersionUtils.getAppVersion(context).toString()

    override fun getAppPackage(): String = AppVersionUtils.getAppPackage(context)

}
