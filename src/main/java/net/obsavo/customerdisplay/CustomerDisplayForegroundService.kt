/*
 * Keeps the app in the foreground while a customer display session runs by posting an ongoing,
 * low-importance notification as soon as the service is created. The channel is created before the
 * notification because the notification is built against its ID. Nothing can bind to the service,
 * and the system does not restart it after killing it.
 */
package net.obsavo.customerdisplay

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder

class CustomerDisplayForegroundService : Service() {

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // This runs in onCreate, so startForeground is called promptly after
        // startForegroundService, which Android requires within a short window.
        startForeground(NOTIFICATION_ID, createNotification())
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.customer_display_service_channel_name),
            NotificationManager.IMPORTANCE_LOW
        )
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    private fun createNotification(): Notification =
        Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.customer_display_service_notification_title))
            .setContentText(getString(R.string.customer_display_service_notification_text))
            .setOngoing(true)
            .build()

    companion object {
        private const val CHANNEL_ID = "customer_display_session"
        private const val NOTIFICATION_ID = 1
    }
}
