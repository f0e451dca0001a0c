/*
 * Builds the string-keyed form maps sent to the router for login, Wi-Fi access point changes, the
 * guest network, e-mail notifications, blocking a LAN device, USB extraction and Wi-Fi schedule
 * rules. Each function fills a fresh HashMap from the model objects passed in and returns it, so
 * nothing is shared between calls. The Wi-Fi builders repeat one core of keys (confType, bandwidth
 * codes from bandwidthToValue, enable codes, edIdx, defAct) and add the 5 GHz keys only when the 5
 * GHz SSID is non-null. The schedule-rule builders also split "HH:MM" times into hour and minute
 * fields and turn Day values into per-day flags through toInt.
 */
package com.orange.liveboxlib.data.router.api.util

import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import com.orange.liveboxlib.data.router.model.legacy.EmailSettings
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.legacy.Usb
import com.orange.liveboxlib.data.router.model.legacy.WifiGuest
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.domain.router.model.Day

object Build96RequestParams {
    /**
     * Credentials go out under the keys "user" and "pws", with both values passed through
     * unchanged.
     */
    fun getLoginParams(user: String, password: String): Map<String, String> {
        return hashMapOf(
            "user" to user,
            "pws" to password
        )
    }

    /**
     * Each band's bandwidth label is converted with its own band's table, whatever interfaceId is.
     */
    fun getEditAccessPointParams(interfaceId: FreqType, wifiInfo: WifiInfo): Map<String, String> {
        with(hashMapOf<String, String>()) {
            this["confType"] = "0"
            this["ssid"] = wifiInfo.wifiFreq24.ssid
            this["sharedkey"] = wifiInfo.wifikey
            this["bandwidth"] =
                bandwidthToValue(wifiInfo.bandwidthChannel, FreqType.GHZ_24).toString()
            // 2 = blocked by timer, 1 = enabled, 0 = disabled
            this["Wireless_enable"] =
                (if (wifiInfo.planningAct) { 2 }
                else if (wifiInfo.isWifiEnable) { 1
                } else { 0 }).toString()
            // The a_* keys are added only when the 5 GHz SSID is non-null; otherwise the request
            // carries the 2.4 GHz fields alone.
            if (wifiInfo.wifiFreq5.ssid != null) {
                this["a_ssid"] = wifiInfo.wifiFreq5.ssid
                this["a_sharedkey"] = wifiInfo.getaWifiKey()
                this["a_bandwidth"] =
                    bandwidthToValue(wifiInfo.aBandwidthChannel, FreqType.GHZ_5).toString()
                this["a_Wireless_enable"] =
                    (if (wifiInfo.planningAct) { 2 }
                    else if (wifiInfo.isaWifiEnable()) { 1
                    } else { 0 }).toString()
            }
            this["edIdx"] = wifiInfo.rlNum.toString()
            // defAct is the inverse of rulesAct: rulesAct true sends "0", false sends "1".
            this["defAct"] = if (wifiInfo.rulesAct) { "0" } else { "1" }
            return this
        }
    }

    /**
     * The same SSID and password are written to both the plain and the "_a" keys, and each
     * security type is fixed at "0"; guest_timeout is activationTime written as a decimal string.
     */
    fun getEditGuestAccessPointParams(wifiGuest: WifiGuest): Map<String, String> {
        with(hashMapOf<String, String>()) {
            this["guest_en"] = if (wifiGuest.isGuestEnabled) { "1" } else { "0" }
            this["ssid"] = wifiGuest.ssid
            this["ssid_a"] = wifiGuest.ssid
            this["key"] = wifiGuest.password
            this["key_a"] = wifiGuest.password
            this["securitytype"] = "0"
            this["securitytype_a"] = "0"
            this["guest_timeout"] = wifiGuest.activationTime.toString()
            return this
        }
    }

    /**
     * Sends the same keys as getEditAccessPointParams, but both enable codes are forced to 0
     * whatever planningAct or the enabled flags hold.
     */
    fun getTurnWifiOffParams(wifiInfo: WifiInfo): Map<String, String> {
        with(hashMapOf<String, String>()) {
            this["confType"] = "0"
            this["ssid"] = wifiInfo.wifiFreq24.ssid
            this["sharedkey"] = wifiInfo.wifikey
            this["bandwidth"] =
                bandwidthToValue(wifiInfo.bandwidthChannel, FreqType.GHZ_24).toString()
            this["Wireless_enable"] = 0.toString()
            if (wifiInfo.wifiFreq5.ssid != null) {
                this["a_ssid"] = wifiInfo.wifiFreq5.ssid
                this["a_sharedkey"] = wifiInfo.getaWifiKey()
                this["a_bandwidth"] =
                    bandwidthToValue(wifiInfo.aBandwidthChannel, FreqType.GHZ_5).toString()
                this["a_Wireless_enable"] = 0.toString()
            }
            this["edIdx"] = wifiInfo.rlNum.toString()
            this["defAct"] = if (wifiInfo.rulesAct) { "0" } else { "1" }
            return this
        }
    }

    /**
     * The three event flags come from the arguments as "1" or "0", while the address and account
     * fields are copied unchanged from emailSettings.
     */
    fun getEmailNotificationFlagsParams(
        lostCalls: Boolean,
        ipChanged: Boolean,
        newLanDevice: Boolean,
        emailSettings: EmailSettings
    ): Map<String, String> {

        with(hashMapOf<String, String>()) {
            this["mail_addr"] = emailSettings.mail_addr
            this["smtp_addr"] = emailSettings.smtp_addr
            this["pop_username"] = emailSettings.pop_username
            this["pop_password"] = emailSettings.pop_password

            this["event_missed_call"] = if (lostCalls) "1" else "0"
            this["event_new_ip"] = if (ipChanged) "1" else "0"
            this["event_new_device"] = if (newLanDevice) "1" else "0"

            return this
        }
    }

    /**
     * Replaces only the address with email and carries the stored event flags over from
     * emailSettings.
     */
    fun getNotificationEmailParams(
        email: String,
        emailSettings: EmailSettings
    ): Map<String, String> {
        with(hashMapOf<String, String>()) {
            this["mail_addr"] = email
            this["smtp_addr"] = emailSettings.smtp_addr
            this["pop_username"] = emailSettings.pop_username
            this["pop_password"] = emailSettings.pop_password

            // Only the exact string "true" gives "1"; values such as "TRUE", "1" or null all give
            // "0".
            this["event_missed_call"] =
                if (emailSettings.event_missed_call == "true") { "1" } else { "0" }
            this["event_new_ip"] = if (emailSettings.event_new_ip == "true") { "1" } else { "0" }
            this["event_new_device"] =
                if (emailSettings.event_new_device == "true") { "1" } else { "0" }

            return this
        }
    }

    fun getBlockDeviceparams(deviceMac: String, pcList: List<DeviceEntity>): Map<String, String> {

        // Finds the first entry whose mac equals deviceMac. With no match, indexSelected stays
        // empty and position stays 0, so the first device's name and MAC are sent; an empty pcList
        // makes pcList[position] throw IndexOutOfBoundsException.
        var indexSelected = ""
        var position = 0
        for (i in pcList.indices) {
            if (pcList[i].mac == deviceMac) {
                indexSelected = pcList[i].index
                position = i
                break
            }
        }

        // Each of these fourteen rule keys is set to "1" in the request below.
        val ruleList = ArrayList<String>()
        ruleList.add("r0")
        ruleList.add("r10")
        ruleList.add("r11")
        ruleList.add("r12")
        ruleList.add("r13")
        ruleList.add("r14")
        ruleList.add("r15")
        ruleList.add("r16")
        ruleList.add("r2")
        ruleList.add("r3")
        ruleList.add("r4")
        ruleList.add("r5")
        ruleList.add("r6")
        ruleList.add("r8")

        with(hashMapOf<String, String>()) {

            this["DeviceName"] = indexSelected
            this["PCList_hostname"] = pcList[position].name
            this["PCList_index"] = indexSelected
            // All eight time slots, T0 to T7, get empty start and end hours and minutes.
            for (i in 0..7) {
                this["T" + i + "_e_h"] = ""
                this["T" + i + "_e_m"] = ""
                this["T" + i + "_s_h"] = ""
                this["T" + i + "_s_m"] = ""
            }
            this["UsrDefSch"] = "0"
            this["desc"] = "PC_List_[$indexSelected]"
            // Double quotes are stripped from the stored MAC before it is sent.
            this["mac"] = pcList[position].mac.replace("\"", "")
            // portRange0 through portRange9 are all sent as "0".
            for (i in 0..9) {
                this["portRange$i"] = "0"
            }
            for (rule in ruleList) {
                this[rule] = "1"
            }
            this["sch_func"] = "0"
            this["service_func"] = "0"

            return this
        }
    }

    /**
     * A null usb leaves volType and disk_id as empty strings through orEmpty; mountflag is "2" and
     * unplug is "0".
     */
    fun paramsExtractStep1(usb: Usb?): Map<String, String> {
        return with(hashMapOf<String, String>()) {
            this["isPrinter"] = ""
            this["unplug"] = "0"
            this["mountflag"] = "2"
            this["volID"] = "0"
            this["fromStatus"] = "0"
            this["volType"] = usb?.volTypeID.orEmpty()
            this["disk_id"] = usb?.ind.orEmpty()
            this
        }
    }

    /**
     * Unlike step 1, unplug is "1", mountflag is "0" and both volume fields are blank, so disk_id
     * is the only value taken from usb.
     */
    fun paramsExtractStep2(usb: Usb?): Map<String, String> {
        return with(hashMapOf<String, String>()) {
            this["isPrinter"] = "0"
            this["unplug"] = "1"
            this["mountflag"] = "0"
            this["volID"] = ""
            this["volType"] = ""
            this["fromStatus"] = "0"
            this["disk_id"] = usb?.ind.orEmpty()
            this
        }
    }

    /**
     * Sends no SSID or key fields. Both enable codes are "2" when enabled and "1" otherwise, and
     * a_Wireless_enable is sent even when the 5 GHz band has no SSID, while a_bandwidth is not.
     */
    fun paramsSetEnableWifiSchedule(wifiInfo: WifiInfo, enabled: Boolean): Map<String, String> {
        return with(hashMapOf<String, String>()) {
            this["confType"] = "0"
            this["bandwidth"] =
                bandwidthToValue(wifiInfo.bandwidthChannel, FreqType.GHZ_24).toString()
            if (wifiInfo.wifiFreq5.ssid != null) {
                this["a_bandwidth"] =
                    bandwidthToValue(wifiInfo.aBandwidthChannel, FreqType.GHZ_5).toString()
            }
            this["Wireless_enable"] =
                if (enabled) { "2" } else { "1" }
            this["a_Wireless_enable"] =
                if (enabled) { "2" } else { "1" }
            this["edIdx"] = wifiInfo.rlNum.toString()
            this["defAct"] = if (wifiInfo.rulesAct) { "0" } else { "1" }
            this
        }
    }

    /**
     * Add, edit and delete differ in confType ("2", "3", "1") and in the source of edIdx: here it
     * is rlNum, while edit and delete use the ruleId argument.
     */
    fun paramsAddWifiRule(
        wifiInfo: WifiInfo,
        start: String,
        end: String,
        days: List<Day>
    ): Map<String, String> {
        // For example, [MONDAY, FRIDAY] becomes [1, 5], which later yields the keys w1 and w5.
        val daysList = days.map {
            toInt(it)
        }
        with(hashMapOf<String, String>()) {
            this["confType"] = "2"
            this["Wireless_enable"] =
                (if (wifiInfo.planningAct) { 2 }
                else if (wifiInfo.isWifiEnable) { 1
                } else { 0 }).toString()
            this["bandwidth"] =
                bandwidthToValue(wifiInfo.bandwidthChannel, FreqType.GHZ_24).toString()
            if (wifiInfo.wifiFreq5.ssid != null) {
                this["a_bandwidth"] =
                    bandwidthToValue(wifiInfo.aBandwidthChannel, FreqType.GHZ_5).toString()
                this["a_Wireless_enable"] =
                    (if (wifiInfo.planningAct) { 2 }
                    else if (wifiInfo.isaWifiEnable()) { 1
                    } else { 0 }).toString()
            }
            this["edIdx"] = wifiInfo.rlNum.toString()
            this["defAct"] = if (wifiInfo.rulesAct) { "0" } else { "1" }
            // start and end must contain a colon: "08:30" gives stHr "08" and stMin "30", and
            // "08:30:15" still gives "08" and "30". A string without a colon throws
            // IndexOutOfBoundsException on index 1.
            this["stHr"] = start.split(":")[0]
            this["stMin"] = start.split(":")[1]
            this["edHr"] = end.split(":")[0]
            this["edMin"] = end.split(":")[1]
            // Only the selected days get a w key; unselected days are left out entirely rather
            // than sent as "0", and a repeated day simply rewrites the same key.
            for (numbers in daysList) {
                this["w$numbers"] = "1"
            }
            return this
        }
    }

    /**
     * Builds the same fields as paramsAddWifiRule, but with confType "3" and edIdx taken from
     * ruleId, so the rule is matched by that id instead of rlNum.
     */
    fun paramsEditWifiRule(
        wifiInfo: WifiInfo,
        ruleId: String,
        start: String,
        end: String,
        days: List<Day>,
    ): Map<String, String> {
        val daysList = days.map {
            toInt(it)
        }
        with(hashMapOf<String, String>()) {
            this["confType"] = "3"
            this["Wireless_enable"] =
                (if (wifiInfo.planningAct) { 2 }
                else if (wifiInfo.isWifiEnable) { 1
                } else { 0 }).toString()
            this["bandwidth"] =
                bandwidthToValue(wifiInfo.bandwidthChannel, FreqType.GHZ_24).toString()
            if (wifiInfo.wifiFreq5.ssid != null) {
                this["a_bandwidth"] =
                    bandwidthToValue(wifiInfo.aBandwidthChannel, FreqType.GHZ_5).toString()
                this["a_Wireless_enable"] =
                    (if (wifiInfo.planningAct) { 2 }
                    else if (wifiInfo.isaWifiEnable()) { 1
                    } else { 0 }).toString()
            }
            this["edIdx"] = ruleId
            this["defAct"] = if (wifiInfo.rulesAct) { "0" } else { "1" }
            this["stHr"] = start.split(":")[0]
            this["stMin"] = start.split(":")[1]
            this["edHr"] = end.split(":")[0]
            this["edMin"] = end.split(":")[1]
            for (numbers in daysList) {
                this["w$numbers"] = "1"
            }
            return this
        }
    }

    /**
     * Sends the current enable and bandwidth state together with the ruleId to remove, without any
     * time or day fields.
     */
    fun paramsDeleteWifiRule(
        ruleId: String,
        wifiInfo: WifiInfo
    ): Map<String, String> {
        with(hashMapOf<String, String>()) {
            this["confType"] = "1"
            this["Wireless_enable"] =
                (if (wifiInfo.planningAct) { 2 }
                else if (wifiInfo.isWifiEnable) { 1
                } else { 0 }).toString()
            this["bandwidth"] =
                bandwidthToValue(wifiInfo.bandwidthChannel, FreqType.GHZ_24).toString()
            if (wifiInfo.wifiFreq5.ssid != null) {
                this["a_bandwidth"] =
                    bandwidthToValue(wifiInfo.aBandwidthChannel, FreqType.GHZ_5).toString()
                this["a_Wireless_enable"] =
                    (if (wifiInfo.planningAct) { 2 }
                    else if (wifiInfo.isaWifiEnable()) { 1
                    } else { 0 }).toString()
            }
            this["edIdx"] = ruleId
            this["defAct"] = if (wifiInfo.rulesAct) { "0" } else { "1" }
            return this
        }
    }

    /**
     * Unlike the other builders, defAct here comes from mode (true sends "0", false sends "1")
     * instead of from wifiInfo.rulesAct.
     */
    fun paramsSetWifiMode(wifiInfo: WifiInfo, mode: Boolean): Map<String, String> {
        with(hashMapOf<String, String>()) {
            this["confType"] = "0"
            this["Wireless_enable"] =
                (if (wifiInfo.planningAct) { 2 }
                else if (wifiInfo.isWifiEnable) { 1
                } else { 0 }).toString()
            this["bandwidth"] =
                bandwidthToValue(wifiInfo.bandwidthChannel, FreqType.GHZ_24).toString()
            if (wifiInfo.wifiFreq5.ssid != null) {
                this["a_bandwidth"] =
                    bandwidthToValue(wifiInfo.aBandwidthChannel, FreqType.GHZ_5).toString()
                this["a_Wireless_enable"] =
                    (if (wifiInfo.planningAct) { 2 }
                    else if (wifiInfo.isaWifiEnable()) { 1
                    } else { 0 }).toString()
            }
            this["edIdx"] = wifiInfo.rlNum.toString()
            this["defAct"] = if (mode) { "0" } else { "1" }
            return this
        }
    }

    // Maps the displayed bandwidth label to the router's numeric bandwidth code
    private fun bandwidthToValue(bandWidth: String, freq: FreqType): Int {
        // Any FreqType other than the two bands gives 1, whatever the label is.
        return when (freq) {
            // For example, "40 MHz" gives 2 and "150 Mbps" gives 0, while any unlisted label,
            // including "20/40 MHz", falls to 1.
            FreqType.GHZ_24 -> with(bandWidth) {
                when (this) {
                    "20 MHz",
                    "150 Mbps" -> 0
                    "40 MHz" -> 2
                    else -> 1
                }
            }
            // Here "40 MHz" is not listed, so it falls to 7, as any unknown label does; "20 MHz"
            // gives 1 on this band against 0 on 2.4 GHz.
            FreqType.GHZ_5 -> with(bandWidth) {
                when (this) {
                    "20 MHz" -> 1
                    "20/40 MHz" -> 3
                    else -> 7
                }
            }
            else -> 1
        }
    }

    /**
     * Monday to Saturday map to 1 to 6; SUNDAY and any other Day value take the else branch and
     * give 0, which produces the key w0.
     */
    private fun toInt(day: Day) = when (day) {
        Day.MONDAY -> 1
        Day.TUESDAY -> 2
        Day.WEDNESDAY -> 3
        Day.THURSDAY -> 4
        Day.FRIDAY -> 5
        Day.SATURDAY -> 6
        else -> 0
    }
}
