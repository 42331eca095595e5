package com.zalsanex.zalsanex.ui.activities.shared

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.zalsanex.zalsanex.dataStore
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Ask for notification permissions the first time a member is signed in
 */
internal suspend fun AbstractZalsanexActivity.collectNotificationsPermission() {
	// Runs on every member state emission, so the prompt check repeats whenever the member state
	// changes, not just once at launch.
	CurrentMemberManager.state.collect { currentMemberState ->
		if (currentMemberState !is CurrentMemberManager.State.SignedIn) {
			return@collect
		}

		// Has the user been prompted for notification permissions before
		val hasAskedForNotificationKey = booleanPreferencesKey("has_asked_notifications_permissions")
		// A missing key reads as false, so a fresh install or cleared data counts as never asked.
		val hasAskedForNotifications = dataStore.data
			.map { preferences ->
				preferences[hasAskedForNotificationKey] ?: false
			}
			.first()

		// The user was already prompted for notification permissions
		if (hasAskedForNotifications) {
			// The flag is device-wide, not per member, so a second member signing in is never
			// prompted.
			return@collect
		}

		// Mark the user as asked notifications permissions
		dataStore.edit { preferences ->
			preferences[hasAskedForNotificationKey] = true
		}

		// Ask for device notification permissions
		askNotificationPermissions(currentMemberState.memberAccount)
	}
}
