package com.zalsanex.zalsanex.ui.activities.shared

import android.app.Activity
import android.util.Log
import com.zalsanex.zalsanex.services.AdsManager

/**
 * Configure collection of AdsState
 */
internal suspend fun AbstractZalsanexActivity.collectAdsState(): Unit =
	AdsManager.state.collect { state ->
		if (state.canShowAds && !state.playwireRegistered && !state.playwireRegistering) {
			// Registration starts only when ads are allowed and the SDK is neither registered nor
			// mid-registration, so repeated state emissions don't start a second registration.
			Log.d("\uD83C\uDCCF Ads", "Can show ads, but Playwire SDK is not registered. Registering now.")

			AdsManager.registerPlaywireIfNotAlready((this as Activity))
		}
	}
