/*
 * Keeps a list of app package names as a JSON array in shared preferences under one key. Each
 * update replaces the whole list. Reads parse it back with the same Gson and type, falling back to
 * "[]", an empty list, when nothing is stored.
 */
package com.zalrobex.weplansdk.repository.data.app

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.app.repository.AppThroughputBanFreeRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

internal class AppThroughputBanFreeDataRepository(
    private val preferencesManager: PreferencesManager
) : AppThroughputBanFreeRepository {

    /**
     * The TypeToken keeps the List<String> element type, which erased generics would otherwise
     * lose at runtime.
     */
    private val collectionType: Type = object : TypeToken<List<String>>(){}.type
    private val gson: Gson = ConverterFactory.getGsonBuilder().create()

    companion object {
        private const val LIST_KEY = "AppThroughputBanPackageList"
    }

    override fun updateAppPackageList(appPackageList: List<String>) {
        val data = gson.toJson(appPackageList, collectionType)
        preferencesManager.saveStringPreference(LIST_KEY, data)
    }

    override val appPackageList: List<String> get() {
        val moduleConfigJson = preferencesManager.getStringPreference(LIST_KEY, "[]")
        return gson.fromJson(moduleConfigJson, collectionType)
    }
}
