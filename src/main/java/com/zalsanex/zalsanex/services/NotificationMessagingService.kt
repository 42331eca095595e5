/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed token is stored through Data along with
 * the device name before notification registration is triggered, and each incoming message with a
 * notification payload becomes a system notification. For such a message, the data map yields a
 * launch intent, which is retargeted at the active launcher icon's component when that resolves
 * and is then wrapped in a PendingIntent. The "notification.type" key picks the channel, and the
 * notification is posted only when the permission check reports it as granted.
 */
package com.zalsanex.zalsanex.services

import android.Manifest
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.NotificationsHelper
import com.zalsanex.zalsanex.ui.fragments.user.getIcon

class NotificationMessagingService : FirebaseMessagingService() {
    override fun onNewToken(newToken: String) {
        Log.d(TAG, "Refreshed token")
        // Settings.Global.getString returns null when the device has no "device_name" setting, so
        // the stored name can be null.
        Data.set("deviceName", Settings.Global.getString(contentResolver, "device_name"))
        Data.set(TOKEN, newToken)
        PushNotificationManager.registerForNotifications()
    }

    companion object {
        const val TAG = "NoteMessService"
        private const val TOKEN = "firebaseToken"

        /**
         * Reads the value that onNewToken stored under the same key, fresh on each access.
         */
        val token get() = Data.getString(TOKEN)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Only messages with a notification payload produce a system notification
        remoteMessage.notification?.let {
            val intent = NotificationsHelper.notificationIntent(remoteMessage.data, this)
                ?.handleIntentForAppIcon()

            // A random request code in 0..99999 usually gives each notification its own
            // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite an earlier notification's
            // extras. FLAG_IMMUTABLE is required when targeting Android 12 (S) and later.
            val pendingIntent = PendingIntent.getActivity(
                this,
                (Math.random() * 100000).toInt(),
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            )

            // For example, "ListLike" maps to the likes channel, while a missing key or an
            // unrecognised type falls to the general channel.
            val channel = when(remoteMessage.data["notification.type"]) {
                "Comment" -> getString(R.string.channel_id_comments)
                "NewFollower" -> getString(R.string.channel_id_followers)
                "ReviewLike", "ListLike" -> getString(R.string.channel_id_likes)
                else -> getString(R.string.channel_id_general)
            }

            val builder = NotificationCompat.Builder(this, channel)
                .setContentText(it.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(it.body))
                .setContentTitle(it.title)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            val notificationManager = NotificationManagerCompat.from(this)

            // Below Android 13, the check always reports the permission as granted, so only newer
            // devices can skip posting here.
            if (checkNotificationPermission() == PackageManager.PERMISSION_GRANTED)
            // Notification id from the body, or a random one when there is no body
                notificationManager.notify(it.body?.hashCode() ?: (Math.random() * 10000).toInt(), builder.build())
        }
    }

    private fun Intent.handleIntentForAppIcon(): Intent {
        // Target the currently active launcher icon's component, falling back to the
        // original intent if that component can't be resolved.
        val activeAppIcon = this@NotificationMessagingService.getIcon()
        val intentComponent = ComponentName(this@NotificationMessagingService, activeAppIcon.componentName)
        // Intent(this) copies the action, data and extras of the original intent, so only the
        // target component changes.
        return Intent(this)
            .setComponent(intentComponent)
            .takeIf { it.resolveActivity(this@NotificationMessagingService.packageManager) != null }
            ?: this
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
     * versions are treated as granted.
     */
    private fun checkNotificationPermission(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
        } else PackageManager.PERMISSION_GRANTED
    }
}
