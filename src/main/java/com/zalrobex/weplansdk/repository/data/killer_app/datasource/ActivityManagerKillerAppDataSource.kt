package com.zalrobex.weplansdk.repository.data.killer_app.datasource

import android.app.ActivityManager
import android.content.Context
import com.zalrobex.weplansdk.domain.data.killer_app.model.ActiveApp

/**
 * The processes running now (ActivityManager), each with its uid.
 */
class ActivityManagerKillerAppDataSource(context: Context) : KillerAppDataSource<ActiveApp> {

    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    override fun get(): List<ActiveApp> = activityManager.runningAppProcesses.orEmpty().map { process ->
        object : ActiveApp {
            override val uid: Int = process.uid
            override val pid: Int = process.pid
            override val processName: String = process.processName
        }
    }
}
