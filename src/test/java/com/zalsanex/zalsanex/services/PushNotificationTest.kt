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
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import androidx.navigation.toRoute
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.fragments.list.ListFragmentHost
import com.zalsanex.zalsanex.helpers.NotificationsHelper.toMap
import com.zalsanex.zalsanex.helpers.NotificationsHelper.toRoute
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push notifications (issue 17): an FCM message becomes a notification that opens the screen it names. */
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
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The message as FCM delivers it: a notification payload and the app's data keys.
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Zalsanex")
            putString("gcm.notification.body", "Something happened: $type")
            putString("notification.type", type)
            data.forEach { (k, v) -> putString(k, v) }
        })
        Robolectric.buildService(NotificationMessagingService::class.java).create().get().onMessageReceived(message)
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Something happened: $type", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        return intent
    }

    @Test
    fun aListLikeNotificationOpensTheList() {
        StandIn.signIn("alice")
        // Tapping the notification starts the app on the liked list.
        val main = Robolectric.buildActivity(MainActivity::class.java, notify("ListLike", "list.lid" to "l1")).setup().get()
        waitFor("the list") { fragments(main).any { it is ListFragmentHost && it.isResumed } }
        assertEquals(Route.List("l1"), main.navController!!.currentBackStackEntry!!.toRoute<Route.List>())
    }

    @Test
    fun aNewFollowerNotificationOpensTheFollower() {
        // The screen MainActivity opens for the tapped notification (its handleIntent reads the extras so).
        val intent = notify("NewFollower", "follower.lid" to "m2")
        assertEquals(Route.Member("m2"), intent.extras!!.toMap().toRoute())
    }
}
