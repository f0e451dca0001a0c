/*
 * Maps router data entities into domain models, with RouterType driving several choices: the
 * management mode, a fallback display name and a fixed reboot value per type. Connectivity is
 * built from the public IP and then written into a Wan by toWanWithConnectivity, which changes
 * that Wan in place. Wi-Fi access point data from two source models is reduced to ConnectedAP.
 */
package com.orange.liveboxlib.data.router.model.mapper

import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity
import com.orange.liveboxlib.data.router.model.legacy.WanEntity
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint
import com.orange.liveboxlib.data.util.version.VersionRouterUtil
import com.orange.liveboxlib.domain.router.model.ConnectedAP
import com.orange.liveboxlib.domain.router.model.GeneralInfo
import com.orange.liveboxlib.domain.router.model.ManagedType
import com.orange.liveboxlib.domain.router.model.RouterConnectivity
import com.orange.liveboxlib.domain.router.model.Wan

object GeneralMapper {
    /**
     * Copies the entity fields as they are; only routerName falls back, when null, to a name
     * derived from routerType and hardwareVersion.
     */
    fun toGeneralInfo(it: GeneralInfoEntity, routerType: RouterType): GeneralInfo =
        GeneralInfo(
            managedType = toManagedType(routerType),
            routerType = routerType,
            manufacturer = it.manufacturer,
            modelName = it.modelName,
            productClass = it.productClass,
            serialNumber = it.serialNumber,
            hardwareVersion = it.hardwareVersion,
            softwareVersion = it.softwareVersion,
            apiVersion = it.apiVersion,
            routerName = it.routerName ?: toRouterName(routerType, it.hardwareVersion),
            routerImage = it.routerImage
        )

    /**
     * Only LIVEBOX_API is API managed, the three 2.x types are GUI managed and every other type is
     * not managed.
     */
    fun toManagedType(routerType: RouterType): ManagedType {
        return when (routerType) {
            RouterType.LIVEBOX_API -> ManagedType.API_MANAGED
            RouterType.LIVEBOX_2_2 -> ManagedType.GUI_MANAGED
            RouterType.LIVEBOX_2_1 -> ManagedType.GUI_MANAGED
            RouterType.LIVEBOX_2_0 -> ManagedType.GUI_MANAGED
            else -> ManagedType.NOT_MANAGED
        }
    }

    /**
     * For LIVEBOX_API the name depends on VersionRouterUtil.isLiveboxPlus applied to
     * hardwareVersion, and the other types ignore hardwareVersion.
     */
    fun toRouterName(routerType: RouterType, hardwareVersion: String): String {
        return when (routerType) {
            RouterType.LIVEBOX_2_2 -> "Livebox 2.2"
            RouterType.LIVEBOX_2_1 -> "Livebox 2.1"
            RouterType.LIVEBOX_2_0 -> "Livebox 2.0"
            RouterType.LIVEBOX_API -> if (VersionRouterUtil.isLiveboxPlus(hardwareVersion)) "Livebox +" else "Livebox Fibra"
            else -> "No gestionable"
        }
    }

    /**
     * Returns a fixed value for each router type, so LIVEBOX_2_1 gives 60, and any type not listed
     * gives 120.
     */
    fun toRebootTime(routerType: RouterType): Long {
        return when (routerType) {
            RouterType.LIVEBOX_API -> 200L
            RouterType.LIVEBOX_2_2 -> 50L
            RouterType.LIVEBOX_2_1 -> 60L
            RouterType.LIVEBOX_2_0 -> 90L
            else -> 120L
        }
    }

    fun toWan(it: WanEntity): Wan {
        return Wan(
                technology = it.technology,
                protocol = it.protocol,
                mac = it.macAddress
        )
    }

    /**
     * apply returns the same Wan it was given, so the caller's instance is changed, not a copy.
     */
    fun toWanWithConnectivity(connectivity: RouterConnectivity, it: Wan): Wan {
        return it.apply {
            internetAccess = connectivity.internetAccess
            publicIp = connectivity.publicIp
        }
    }

    fun toRouterConnectiviy(publicIp: String): RouterConnectivity =
        if (publicIp.isNotEmpty()) {
            RouterConnectivity(internetAccess = true, publicIp = publicIp)
        } else {
            RouterConnectivity(internetAccess = false)
        }

    /**
     * Takes the MAC and SSID only from wifiFreq24, with the password taken from wifikey.
     */
    fun toConnectedAP(wifiInfo: WifiInfo): ConnectedAP {
        return ConnectedAP(
                macAddress = wifiInfo.wifiFreq24.mac,
                ssid = wifiInfo.wifiFreq24.ssid,
                password = wifiInfo.wifikey
        )
    }

    /**
     * The access point's bssid is used as the MAC address.
     */
    fun toConnectedAP(wlanAccessPoint: WlanAccessPoint): ConnectedAP {
        return ConnectedAP(
                macAddress = wlanAccessPoint.bssid,
                ssid = wlanAccessPoint.ssid,
                password = wlanAccessPoint.password
        )
    }
}
