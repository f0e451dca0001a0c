package com.zalrobex.user.repository.user

import android.content.Context
import com.zalrobex.user.domain.auth.usecase.PREFERENCES_FILE
import com.zalrobex.user.domain.user.AppUserIdRepository

class AppUserIdRepositoryFactory {

    companion object {
        fun get(context: Context): AppUserIdRepository = PreferenceAppUserIdRepository(context)
    }

    /**
     * The host app's own id for its user, kept in the SDK's preferences file; empty until set.
     */
    private class PreferenceAppUserIdRepository(context: Context) : AppUserIdRepository {

        private val preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)

        override var appUserId: String
            get() = preferences.getString(APP_USER_ID_KEY, null) ?: ""
            set(value) {
                preferences.edit().putString(APP_USER_ID_KEY, value).apply()
            }

        companion object {
            private const val APP_USER_ID_KEY = "AppUserId"
        }
    }
}
