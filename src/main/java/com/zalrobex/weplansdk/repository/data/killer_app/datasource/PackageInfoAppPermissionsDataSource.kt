/*
 * Reads an installed package's requested permissions from PackageManager, giving an empty list
 * when the package is unknown or requests none.
 */
package com.zalrobex.weplansdk.repository.data.killer_app.datasource

import android.content.Context
import android.content.pm.PackageManager

class PackageInfoAppPermissionsDataSource(context: Context) : AppPermissionsDataSource {

    /**
     * Resolved lazily on the first lookup and reused afterwards.
     */
    private val packageManager by lazy { context.packageManager }

    override fun getPermissions(appPackage: String): List<String> {
        return try {
            packageManager.getPackageInfo(appPackage, PackageManager.GET_PERMISSIONS).requestedPermissions?.toList() ?: emptyList()
        } catch (e: PackageManager.NameNotFoundException) {
            emptyList()
        }
    }
}
