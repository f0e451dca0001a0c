/*
 * Stores SIM subscriptions as SdkSim rows and reads them all back as the domain interface. create
 * combines a phone's SIM data with account extra data in a wrapper. save converts that wrapper to
 * an SdkSim entity and hands it to the base class's saveRaw.
 */
package com.zalrobex.user.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.user.domain.sim.model.SimSubscription
import com.zalrobex.user.repository.datasource.sqlite.SqlBasicDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.user.repository.sim.datasource.SdkSimSubscriptionDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

internal class SqlSdkSimDataSource(context: Context) : SqlBasicDataSource<SdkSimSubscription, SdkSim>(context, SdkSim::class.java), SdkSimSubscriptionDataSource {

    override fun save(data: SdkSimSubscription) {
        saveRaw(SdkSim().invoke(data))
    }

    override val simSubscriptionList: List<SdkSimSubscription> get() {
        return try {
            // Returns every stored row with no filter or ordering. A SQLException is logged and
            // turned into an empty list, so callers cannot tell a failure from an empty table.
            getDao().queryBuilder().query()
        } catch (e: SQLException) {
            Logger.Log.error(e, "Error getting SdkSim list")
            emptyList()
        }
    }

    override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable) {
        save(SdkSimSubscriptionWrapper(phoneSimSubscription, accountExtraData))
    }

    /**
     * Each property is a getter, so values are read from the wrapped objects when SdkSim is built,
     * not copied when the wrapper is created.
     */
    private class SdkSimSubscriptionWrapper(
        private val phoneSimSubscription: PhoneSimSubscription,
        private val accountExtraData: AccountExtraDataReadable
    ) : AccountExtraDataReadable by accountExtraData, SdkSimSubscription, SimSubscription {
        /**
         * The creation date is taken from the account extra data, not from the SIM data.
         */
        override val creationDate: WeplanDate
            get() = accountExtraData.creationDate

        override val mcc: Int
            get() = phoneSimSubscription.mcc

        override val mnc: Int
            get() = phoneSimSubscription.mnc

        override val iccId: String
            get() = phoneSimSubscription.iccId

        override val subscriberId: String
            get() = phoneSimSubscription.subscriberId

        override val countryIso: String
            get() = phoneSimSubscription.countryIso

        override val carrierName: String
            get() = phoneSimSubscription.carrierName

        override val displayName: String
            get() = phoneSimSubscription.displayName
    }
}
