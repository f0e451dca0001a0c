/*
 * Declares read-only accessors for the device's OS, hardware identity, screen, kernel, firmware
 * and app details, each returned as a String.
 */
package com.zalrobex.user.domain.device

interface DeviceRepository {

    fun getOsVersion(): String

    fun getDeviceTAC(): String

    fun getDeviceModel(): String

    fun getDeviceBrand(): String

    fun getDeviceManufacturer(): String

    fun getDeviceScreen(): String

    fun getKernelVersion(): String

    fun getAppVersion(): String

    fun getAppPackage(): String

    fun getFirmwareName(): String

    fun getFirmwareVersion(): String
}
