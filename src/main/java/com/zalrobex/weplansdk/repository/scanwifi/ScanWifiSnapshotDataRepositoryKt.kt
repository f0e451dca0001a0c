package com.zalrobex.weplansdk.repository.scanwifi

import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSettings
import com.zalrobex.weplansdk.utils.limit

// Keeps entries at or above the minimum RSSI, strongest first, capped at the configured limit.
internal fun filterAndLimitWifiData(
    list: List<ScanWifiData>,
    settings: ScanWifiSettings
): List<ScanWifiData> {
    // Filtering precedes sorting, so only qualifying entries count toward the cap. For example,
    // RSSI -80, -50, -60 with min -70 and limit 1 gives -50.
    return list.filter { it.rssi >= settings.minRssi }.sortedByDescending { it.rssi }
        .limit(settings.limit)
}
