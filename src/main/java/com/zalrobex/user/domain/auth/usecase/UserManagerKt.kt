/*
 * Holds the name of the SDK's preferences file, exposed to Java through the UserManagerKt class.
 */
@file:JvmName("UserManagerKt")

package com.zalrobex.user.domain.auth.usecase

const val PREFERENCES_FILE: String = "WeplanSdkPreferences"
