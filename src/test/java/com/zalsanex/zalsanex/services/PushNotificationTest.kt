/*
 * Feeds FCM messages to NotificationMessagingService, finds the notification it posts, and maps
 * that notification's tap intent back to a Route. notify grants the notification permission,
 * builds a RemoteMessage from a Bundle, and picks the notification by its body text. screen then
 * reads the intent's extras with NotificationsHelper's toMap and toRoute. The data pairs sit in
 * the same bundle as the type key, so the id a route needs travels as a plain extra.
 */
package com.zalsanex.zalsanex.services

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.helpers.NotificationsHelper.toMap
import com.zalsanex.zalsanex.helpers.NotificationsHelper.toRoute
import com.zalsanex.zalsanex.ui.navigation.Route
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push notifications: an FCM message becomes a notification that opens the screen it names. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    /** Hands FCM's message of [type] to the app's messaging service; returns the content intent of the notification it posts. */
    private fun notify(type: String, vararg data: Pair<String, String>): Intent {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the service posts, so the post is not refused for lack of permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The message as FCM delivers it: a notification payload and the app's data keys.
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Zalsanex")
            putString("gcm.notification.body", "Something happened: $type")
            putString("notification.type", type)
            data.forEach { (k, v) -> putString(k, v) }
        })
        // create() runs the service's onCreate; onMessageReceived is then called directly with the
        // message.
        Robolectric.buildService(NotificationMessagingService::class.java).create().get().onMessageReceived(message)
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .single { it.extras.getString(NotificationCompat.EXTRA_TEXT) == "Something happened: $type" }
        // The PendingIntent's saved intent is what a tap would deliver.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        return intent
    }

    /** The screen MainActivity opens for a tapped notification's intent (its handleIntent reads the extras so). */
    private fun Intent.screen() = extras!!.toMap().toRoute()

    @Test
    fun notificationsOpenTheScreensTheyName() {
        StandIn.signIn("alice")
        // Each type reads its own id key: ListLike uses list.lid and NewFollower uses
        // follower.lid.
        assertEquals(Route.List("l1"), notify("ListLike", "list.lid" to "l1").screen())
        assertEquals(Route.Member("m2"), notify("NewFollower", "follower.lid" to "m2").screen())
    }
}
