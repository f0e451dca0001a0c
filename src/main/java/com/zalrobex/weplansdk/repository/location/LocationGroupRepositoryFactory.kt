/*
 * Builds location group storage backed by SQL data and preference-stored settings, and offers a
 * direct read of stored groups without building a repository.
 */
package com.zalrobex.weplansdk.repository.location

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.location.LocationGroupRepository
import com.zalrobex.weplansdk.domain.location.model.LocationGroup
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlLocationGroupDataSource
import com.zalrobex.weplansdk.repository.location.datasource.PreferencesLocationGroupSettingsDataSource
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

class LocationGroupRepositoryFactory {

    companion object {

        internal fun create(
            context: Context,
            getExtraData: () -> AccountExtraDataReadable,
            dataAggregationPolicy: DataAggregationPolicy
        ): LocationGroupRepository {
            // Each call builds new data source objects around the given context and getExtraData,
            // then passes them with the policy to LocationGroupDataRepository.
            val locationGroupDataSource = SqlLocationGroupDataSource(context, getExtraData)
            val locationGroupSettingsDataSource = PreferencesLocationGroupSettingsDataSource(PreferenceFactory.get(context))
            return LocationGroupDataRepository(locationGroupDataSource, locationGroupSettingsDataSource, dataAggregationPolicy)
        }

        // By default, reads with empty account data (all ids set to 0)
        fun getLocationGroupList(
            context: Context,
            getExtraData: () -> AccountExtraDataReadable = {
                object : AccountExtraDataReadable {
                    override val weplanAccountId: Int = 0
                    override val relationLinePlanId: Int = 0
                    override val relationWeplanDeviceId: Int = 0
                }
            }
        ): List<LocationGroup> {
            // Bypasses the repository, so neither the settings nor an aggregation policy apply to
            // this read.
            val locationGroupDataSource = SqlLocationGroupDataSource(context, getExtraData)
            // Reads from epoch 0 to now with a fixed cap of 100 rows instead of a policy's data
            // limit.
            return locationGroupDataSource.getUnsentData(0L, WeplanDateUtils.nowMillis(), 100L)
        }

    }

}
