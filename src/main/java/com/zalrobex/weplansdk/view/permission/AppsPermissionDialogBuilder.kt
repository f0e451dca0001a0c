package com.zalrobex.weplansdk.view.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings

/**
 * The dialog that asks the user for the apps-usage permission: the positive button opens the
 * system's usage access screen when openingUsageStatsScreen() was chosen.
 */
class AppsPermissionDialogBuilder(private val activity: Activity) {

    private var title: String = ""
    private var content: String = ""
    private var positiveText: String = ""
    private var negativeText: String = ""
    private var onPositive: () -> Unit = {}

    fun withTitle(title: String) = apply { this.title = title }
    fun withContent(content: String) = apply { this.content = content }
    fun withPositiveText(positiveText: String) = apply { this.positiveText = positiveText }
    fun withNegativeText(negativeText: String) = apply { this.negativeText = negativeText }

    fun openingUsageStatsScreen() = apply {
        onPositive = { activity.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)) }
    }

    fun show(): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(content)
        .setPositiveButton(positiveText) { _, _ -> onPositive() }
        .setNegativeButton(negativeText, null)
        .show()
}
