/*
 * Routing entry point that finishes as soon as it has started the next screen. A signed-out user
 * who has not yet seen the launch wizard is sent there once, and the seen flag is stored before
 * finishing. Everyone else gets a back stack rooted at PopularActivity, with a notification target
 * pushed on top when the extras carry one.
 */
package com.zalsanex.zalsanex.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.app.TaskStackBuilder

import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.NotificationsHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.launch.LaunchWizard

class LaunchActivity : Activity() {

	companion object {
		private val SEEN_LAUNCH = "SEEN_LAUNCH_KEY"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		if (!CurrentMemberManager.loggedIn() && !Data.getBoolean(SEEN_LAUNCH)) {
			startActivity(Intent(this, LaunchWizard::class.java))
			// Passing 0, 0 turns off the transition animation, so the hop through this activity is
			// not visible.
			overridePendingTransition(0, 0)
			Data.set(SEEN_LAUNCH, true)

			finish()
			return
		}

		// A notification payload in the extras adds its target on top of the popular screen
		val popularIntent = Intent(this, PopularActivity::class.java)
		var destination: Intent? = null
		val extras: Bundle? = intent.extras
		if (extras != null && extras.containsKey("notification.type")) {
			destination = NotificationsHelper.notificationIntent(with(NotificationsHelper) { extras.toMap() }, this)
		}

		val stack = TaskStackBuilder.create(this)
		stack.addNextIntent(popularIntent)
		if (destination != null) stack.addNextIntent(destination)
		stack.startActivities()
		overridePendingTransition(0, 0)
		finish()
	}

}
