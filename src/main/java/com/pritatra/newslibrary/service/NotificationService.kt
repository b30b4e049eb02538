/*
 * Shows a high-priority notification for each incoming Firebase message that carries a
 * notification payload. Messages with only data are ignored. From Android O onward, the
 * notification channel is created on first use. Every message reuses one notification id, so a
 * newer notification replaces the one already shown.
 */
package com.pritatra.newslibrary.service

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.pritatra.newslibrary.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class NotificationService : FirebaseMessagingService() {
    private val notificationManager by lazy {
        NotificationManagerCompat.from(applicationContext)
    }

    /**
     * getNotificationChannel exists only on API 26 and later. It is reached only after the SDK
     * check in shouldCreateChannel, because && short-circuits.
     */
    private val platformNotificationManager by lazy {
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        message.notification?.also {
            if (shouldCreateChannel()) createChannel()

            val notification = NotificationCompat
                    .Builder(applicationContext, NOTIFICATION_CHANNEL)
                    .setContentTitle(it.title)
                    .setContentText(it.body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.ic_nav_drawer_news)
                    .build()

            // A fixed id replaces any earlier notification instead of stacking them.
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    private fun shouldCreateChannel() = SDK_INT >= Build.VERSION_CODES.O && !channelExists()

    private fun channelExists() = platformNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) != null

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // On O and later, this channel's low importance governs how the notification is shown. The
        // builder's high priority takes effect only below O.
        val channel = NotificationChannel(
                NOTIFICATION_CHANNEL,
                "Interaction",
                NotificationManager.IMPORTANCE_LOW)
                .apply { description = "Notification interaction" }

        platformNotificationManager.createNotificationChannel(channel)
    }

    companion object {
        private const val NOTIFICATION_CHANNEL = "com.example.newslibrary.service.INTERACTION"
        private const val NOTIFICATION_ID = 45878
    }
}
