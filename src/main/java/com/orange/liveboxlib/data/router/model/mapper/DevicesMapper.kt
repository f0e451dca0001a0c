/*
 * Converts two router device models, the legacy DeviceInfoConnection and DeviceEntity, into domain
 * Device lists, with one output per input in the same order. Both paths turn an empty address
 * string into null, so callers test for a missing address rather than blank text.
 */
package com.orange.liveboxlib.data.router.model.mapper

import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import com.orange.liveboxlib.data.router.model.legacy.DeviceInfoConnection
import com.orange.liveboxlib.domain.router.model.Device

object DevicesMapper {
    /**
     * Empty ip and ipV6 become null, while lastConnection passes through unchanged and so stays
     * null when the JSON left it out.
     */
    fun toDevice(devicesEntity: List<DeviceInfoConnection>): List<Device> {
        return devicesEntity.map { deviceEntity ->
            Device(
                mac = deviceEntity.mac,
                alias = deviceEntity.alias,
                name = deviceEntity.hostName,
                ipV6 = if (deviceEntity.ipV6.isNotEmpty()) deviceEntity.ipV6 else null,
                ipV4 = if (deviceEntity.ip.isNotEmpty()) deviceEntity.ip else null,
                type = deviceEntity.interfaceType,
                lastConnection = deviceEntity.lastConnection,
                isInternetOn = deviceEntity.blocked
            )
        }
    }
    /**
     * Unlike toDevice, an empty lastConnection also becomes null here, so "" gives null while any
     * non-empty value is kept as is.
     */
    fun entityToDevice(devicesEntity: List<DeviceEntity>): List<Device> {
        return devicesEntity.map { deviceEntity ->
            Device(
                    mac = deviceEntity.mac,
                    ipV4 = if (deviceEntity.ipV4.isNotEmpty()) deviceEntity.ipV4 else null,
                    ipV6 = if (deviceEntity.ipV6.isNotEmpty()) deviceEntity.ipV6 else null,
                    name = deviceEntity.name,
                    alias = deviceEntity.alias,
                    type = deviceEntity.type,
                    lastConnection = if (deviceEntity.lastConnection.isNotEmpty()) deviceEntity.lastConnection else null,
                    isInternetOn = !deviceEntity.isInternetOn
            )
        }
    }
}
