package com.zalrobex.weplansdk

import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import android.support.annotation.RequiresApi
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider

/**
 * Android 7.1 and later: publishes the host app's launcher shortcut (its launch screen, under its
 * label) as a dynamic shortcut while the SDK's service runs.
 */
@RequiresApi(api = Build.VERSION_CODES.N_MR1)
internal class DynamicShortcutsManager(private val dataCollaboratorsProvider: DataCollaboratorsProvider) {

    fun init() {
        val context = dataCollaboratorsProvider.context
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        val label = context.applicationInfo.loadLabel(context.packageManager).toString()
        val shortcut = ShortcutInfo.Builder(context, SHORTCUT_ID)
            .setShortLabel(label)
            .setIntent(launchIntent)
            .build()
        shortcutManager.dynamicShortcuts = listOf(shortcut)
        Logger.Log.info("Dynamic shortcut set: $label")
    }

    companion object {
        private const val SHORTCUT_ID = "weplan_sdk_app"
    }
}
