/*
 * Tracks whether ads may be shown and whether the Playwire SDK is registered, and publishes both
 * as state flows. An init coroutine collects the current member state and copies the derived
 * canShowAds into both state flows. registerPlaywireIfNotAlready checks the current state and the
 * privacy notice, claims the attempt with compareAndSet, then registers the bidders and
 * initializes the SDK; the SDK's callback marks it registered. Every coroutine runs in one scope
 * whose handler logs uncaught exceptions and reports them to CrashReporter.
 */
package com.zalsanex.zalsanex.services

import android.app.Activity
import android.util.Log
import com.melrelix.playwiresdk.PlaywireSDK
import com.melrelix.playwiresdk.headerbidding.PWAdBidder
import com.melrelix.playwiresdk_noncoppa.PWAdBidder_Amazon
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter
import com.zalsanex.zalsanex.util.showAds
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

public object AdsManager {
    private val TAG: String = "🤡 AdsManager"

    private val handler: CoroutineExceptionHandler = CoroutineExceptionHandler { context, throwable ->
        Log.e(TAG, "Caught by AdsManager coroutine exception handler: ${throwable}")
        CrashReporter.recordException(throwable)
    }
    /**
     * Work runs on the IO dispatcher unless a launch overrides it, as registration does with Main.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + handler)

    /**
     * playwireRegistering is true only between a successful claim and the SDK init callback, and
     * playwireRegistered becomes true in that callback.
     */
    public data class State(
        val playwireRegistered: Boolean = false,
        val playwireRegistering: Boolean = false,
        val canShowAds: Boolean = false
    )

    private val stateFlow: MutableStateFlow<State> = MutableStateFlow(State())
    public val state: StateFlow<State> = stateFlow.asStateFlow()

    private val mobileSDKStateFlow: MutableStateFlow<State> = MutableStateFlow(State())
    public val mobileSDKState: StateFlow<State> = mobileSDKStateFlow.asStateFlow()

    /**
     * Started eagerly, so the value stays current from object creation without collectors; for
     * example, registered with canShowAds false yields false.
     */
    public val adsLoadedAndEnabled: StateFlow<Boolean> =
        stateFlow
            .map { it.playwireRegistered && it.canShowAds }
            .distinctUntilChanged()
            .stateIn(scope, SharingStarted.Eagerly, false)

    init {
        scope.launch {
            CurrentMemberManager.state.collect { state ->
                Log.d(TAG, "New current member state collected: ${with(CurrentMemberManager) { state.getDebugDescription() }}")
                // Initial maps to false so no ads appear before the member is known, SignedOut
                // always allows ads, and SignedIn defers to the member's showAds().
                val canShowAds = when(state) {
                    is CurrentMemberManager.State.SignedIn -> state.member.showAds()
                    is CurrentMemberManager.State.SignedOut -> true
                    is CurrentMemberManager.State.Initial -> false
                }
                // Only canShowAds changes, so the registration flags set elsewhere survive this
                // update.
                stateFlow.update {
                    it.copy(canShowAds = canShowAds)
                }
                mobileSDKStateFlow.update {
                    it.copy(canShowAds = canShowAds)
                }
            }
        }
    }

    public fun registerPlaywireIfNotAlready(activity: Activity) {
        // The call returns immediately, and the SDK calls run on Main with the given activity.
        scope.launch(Dispatchers.Main) {
            val oldState = stateFlow.value
            // If there is already a registration or attempt, just return
            if (oldState.playwireRegistered) {
                return@launch
            }
            if (oldState.playwireRegistering) {
                return@launch
            }
            if (!oldState.canShowAds) {
                return@launch
            }
            val privacyChoices = ZalsanexApplication.getPrivacyChoices()
            // A null privacy manager or null state counts as not ready.
            val privacyServicesReady = privacyChoices?.state?.value?.noticeCompleted ?: false
            if (!privacyServicesReady) {
                return@launch
            }

            val newState = oldState.copy(playwireRegistering = true)
            // This fails if the state changed since it was read, for example from a member update
            // or a racing call; the attempt is then dropped without retry, so the caller must call
            // again.
            val success = stateFlow.compareAndSet(oldState, newState)
            if (!success) {
                return@launch
            }

            PWAdBidder.register(activity)
            PWAdBidder_Amazon.register(activity)
            // Until this callback runs, playwireRegistering stays true and later calls return
            // early.
            PlaywireSDK.initialize(publisherID, appID, activity) {
                Log.d(TAG, "Playwire SDK Initialized.")
                stateFlow.update {
                    it.copy(playwireRegistered = true, playwireRegistering = false)
                }
            }
        }
    }

    private val appID: String = "YOUR_APP_ID"
    private val publisherID: String = "YOUR_PUBLISHER_ID"
}
