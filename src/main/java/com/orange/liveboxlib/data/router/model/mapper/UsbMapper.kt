/*
 * Turns router USB data into domain DeviceUsb and UsbPort lists, one element per input in the same
 * order. Each result is a new object built with its no-argument constructor and filled field by
 * field through apply.
 */
package com.orange.liveboxlib.data.router.model.mapper

import com.orange.liveboxlib.data.router.model.DeviceUsbEntity
import com.orange.liveboxlib.data.router.model.UsbPortEntity
import com.orange.liveboxlib.data.router.model.legacy.Usb
import com.orange.liveboxlib.domain.router.model.DeviceUsb
import com.orange.liveboxlib.domain.router.model.UsbPort

object UsbMapper {

    fun toDevicesUsb(usbs: List<Usb>): List<DeviceUsb> {
        // An empty input returns an empty list, and otherwise every device is given port "1"
        // whatever its position.
        return if (usbs.isNotEmpty()) {
            usbs.map {
                DeviceUsb(
                        port = "1",
                        hid = it.ind,
                        product = it.name
                )
            }
        } else {
            listOf()
        }
    }

    /**
     * Copies id, version, connected and status from each entity into a new UsbPort.
     */
    fun usbPortEntityToUsbPort(it: List<UsbPortEntity>): List<UsbPort> = it.map {
        UsbPort().apply {
            id = it.id
            version = it.version
            connected = it.connected
            status = it.status
        }
    }

    /**
     * Copies port, hid and product from each entity, so the port number comes from the source here
     * and is not fixed as in toDevicesUsb.
     */
    fun toDeviceUsb(it: List<DeviceUsbEntity>): List<DeviceUsb> = it.map {
        DeviceUsb().apply {
            port = it.port
            hid = it.hid
            product = it.product
        }
    }
}
