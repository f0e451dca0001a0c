package com.zalrobex.user.domain.device

/**
 * Read-only device and app identity values, all exposed as non-null strings.
 */
interface DeviceRepository {

    val osVersion: String

    val deviceTAC: String

    val deviceModel: String

    val deviceBrand: String

    val deviceManufacturer: String

    val deviceScreen: String

    val kernelVersion: String

    val appVersion: String

    val appPackage: String

    val firmwareName: String

    val firmwareVersion: String
}
