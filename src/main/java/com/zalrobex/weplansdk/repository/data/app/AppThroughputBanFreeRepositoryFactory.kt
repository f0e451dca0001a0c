/*
 * Builds the package-list repository on the preferences manager that PreferenceFactory returns for
 * the context; each call creates a new repository.
 */
package com.zalrobex.weplansdk.repository.data.app

import android.content.Context

import com.zalrobex.weplansdk.domain.data.app.repository.AppThroughputBanFreeRepository
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

class AppThroughputBanFreeRepositoryFactory {
    companion object {
        fun get(context: Context): AppThroughputBanFreeRepository {
            val preferencesManager = PreferenceFactory.get(context)
            return AppThroughputBanFreeDataRepository(preferencesManager)
        }
    }
}
