package com.zalrobex.weplansdk.view.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import com.zalrobex.weplansdk.R

/**
 * The foreground notification of the SDK's service (Android 8 and later start it as a foreground
 * service), on its own low-importance channel; the text can show the current network.
 */
object ServiceNotification {

    const val CHANNEL_ID = "weplan_sdk_service"
    const val NOTIFICATION_ID = 27071987

    fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.weplan_sdk_service_channel),
                NotificationManager.IMPORTANCE_LOW
            )
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
        }
    }

    fun getServiceNotification(context: Context, text: String? = null): NotificationCompat.Builder =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.weplan_sdk_notification)
            .setContentTitle(context.getString(R.string.weplan_sdk_service_title))
            .setContentText(text ?: context.getString(R.string.weplan_sdk_service_text))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)

    fun showNotification(context: Context, text: String? = null) {
        NotificationManagerCompat.from(context)
            .notify(NOTIFICATION_ID, getServiceNotification(context, text).build())
    }
}
