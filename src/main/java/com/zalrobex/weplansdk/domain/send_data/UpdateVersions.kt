package com.zalrobex.weplansdk.domain.send_data

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.device.DeviceRepository
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.model.RwdVersionsData
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * Sends the device's versions (OS, firmware, kernel, app) of the account's device identity when
 * they differ from the last ones the API took, which are kept in preferences.
 */
class UpdateVersions(
    private val sdkDataApiCalls: SdkDataApiCalls,
    private val accountExtraDataSupplier: () -> AccountExtraDataReadable,
    private val deviceRepository: DeviceRepository,
    syncPolicy: SyncPolicy,
    private val preferencesManager: PreferencesManager
) : SendData<RwdVersionsData, EmptyDataResponse>() {

    companion object {
        private const val KEY_VERSIONS = "versions_sent"
    }

    init {
        withSyncPolicy(syncPolicy)
    }

    private val versions: String
        get() = listOf(
            deviceRepository.getOsVersion(), deviceRepository.getFirmwareName(),
            deviceRepository.getFirmwareVersion(), deviceRepository.getKernelVersion(),
            deviceRepository.getAppVersion(), deviceRepository.getAppPackage()
        ).joinToString("|")

    override fun getData(): RwdVersionsData = RwdVersionsData(
        accountExtraDataSupplier().relationWeplanDeviceId,
        IdentityData.Builder()
            .setOsVersion(deviceRepository.getOsVersion())
            .setFirmwareName(deviceRepository.getFirmwareName())
            .setFirmwareVersion(deviceRepository.getFirmwareVersion())
            .setKernelVersion(deviceRepository.getKernelVersion())
            .setAppVersion(deviceRepository.getAppVersion())
            .setAppPackage(deviceRepository.getAppPackage())
    )

    override fun canSync(sendableDataRepository: SendableRepository): Boolean =
        syncPolicy.canSync(getData())

    override fun sendData(data: RwdVersionsData): WrapperApi<EmptyDataResponse> = sdkDataApiCalls.updateVersions(data)

    override fun onDataSent(data: RwdVersionsData) {
        preferencesManager.saveStringPreference(KEY_VERSIONS, versions)
    }

    override fun onDataRejected(data: RwdVersionsData) {}

    override fun onDataError(data: RwdVersionsData) {}

    override fun shouldSendData(data: RwdVersionsData): Boolean =
        preferencesManager.getStringPreference(KEY_VERSIONS) != versions
}
