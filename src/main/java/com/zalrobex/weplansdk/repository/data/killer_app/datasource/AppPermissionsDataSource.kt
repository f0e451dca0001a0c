/*
 * Supplies the permission strings that an app package requests, looked up by package name.
 */
package com.zalrobex.weplansdk.repository.data.killer_app.datasource

interface AppPermissionsDataSource {
    fun getPermissions(appPackage: String): List<String>
}
