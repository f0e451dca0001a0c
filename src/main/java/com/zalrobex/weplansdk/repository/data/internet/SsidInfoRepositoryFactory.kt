/*
 * Builds the SSID info repository, wired to a SQLite data source for the given context, the
 * supplied API calls, the context's preference manager and the extra-data validity check. When no
 * listener is passed, a listener that ignores saved entries is used, so callers that don't need
 * save notifications can leave it out.
 */
package com.zalrobex.weplansdk.repository.data.internet

import android.content.Context
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.repository.SsidInfoRepository
import com.zalrobex.weplansdk.repository.data.internet.datasource.SqliteSsidInfoDataSource
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

internal class SsidInfoRepositoryFactory {

    companion object {

        fun get(
            context: Context,
            sdkDataApiCalls: SdkDataApiCalls,
            isValidExtraData: () -> Boolean,
            listener: SsidInfoDataRepository.SsidInfoListener = NoOpSsidInfoListener()
        ): SsidInfoRepository {
            return SsidInfoDataRepository(
                SqliteSsidInfoDataSource(context),
                sdkDataApiCalls,
                listener,
                PreferenceFactory.get(context),
                isValidExtraData
            )
        }

        private class NoOpSsidInfoListener : SsidInfoDataRepository.SsidInfoListener {
            override fun onNewSsidSaved(ssidInfo: SsidInfoReadable?) {}
        }
    }

}
