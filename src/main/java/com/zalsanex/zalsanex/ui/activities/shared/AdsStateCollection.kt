/*
 * Re-checks the latest ad state on each ad-state emission and each change in privacy-notice
 * completion. When ads may be shown but Playwire is neither registered nor registering, it starts
 * registration with this activity.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import android.app.Activity
import android.util.Log
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.services.AdsManager
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Configure collection of AdsState; a completed privacy notice also retries the registration,
 * which waits for it.
 */
internal suspend fun AbstractZalsanexActivity.collectAdsState(): Unit =
	AdsManager.state.combine(ZalsanexApplication.getPrivacyChoicesState().map { it.noticeCompleted }.distinctUntilChanged()) { state, _ -> state }.collect { state ->
		if (state.canShowAds && !state.playwireRegistered && !state.playwireRegistering) {
			Log.d("\uD83C\uDCCF Ads", "Can show ads, but Playwire SDK is not registered. Registering now.")

			// Registration needs an Activity, so the receiver is cast to one.
			AdsManager.registerPlaywireIfNotAlready((this as Activity))
		}
	}
