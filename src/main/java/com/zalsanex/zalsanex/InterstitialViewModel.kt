/*
 * Decides when a launch interstitial ad may be shown, and asks the UI to show it by sending
 * through a channel. Eligibility starts from two stored values: whether the last member had a free
 * account, and whether an interstitial already ran today. The member state collector keeps the
 * first value current. Ad load, activity resume and tab select each re-check the gate before
 * sending. The UI should then call updateLastInterstitialDate, which blocks repeats, and
 * finishLoadingScreenOverlay, which turns the launch interstitial off.
 */
package com.zalsanex.zalsanex

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.Features
import com.zalsanex.zalsanex.services.AdsManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.util.showAds
import java.util.Calendar
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class InterstitialViewModel : ViewModel() {

    private val hasDisplayedAd = MutableStateFlow(false)
    private val hasLoadedInterstitial = MutableStateFlow(false)

    /**
     * This is computed once, when the object is built, and before the init collector runs. So it
     * reads the value stored on an earlier run, and a sign-in during this session only takes
     * effect on the next launch.
     */
    private val _initialInterstitialEnabled = MutableStateFlow(
        Data.getBoolean(LAST_MEMBER_FREE_ACCOUNT_KEY) &&
            Features.isInterstitialAdsOnLaunchEnabled &&
            !isLastInterstitialDateToday()
    )

    val interstitialEnabled = _initialInterstitialEnabled.asStateFlow()

    /**
     * This is true only when ads are registered and allowed, none has been shown yet, and the
     * launch interstitial is still enabled. Unlike shouldShowInterstitial, it does not require an
     * ad to have loaded.
     */
    val interstitialReadyToLoad: Flow<Boolean> =
        AdsManager.state.map { it.playwireRegistered && it.canShowAds }
            .combine(hasDisplayedAd) { canShowAds, hasDisplayedAd ->
                canShowAds && !hasDisplayedAd
            }.combine(interstitialEnabled) { a, b -> a && b}

    // Only the latest request to show an interstitial is kept
    val showInterstitialChannel = Channel<Boolean>(onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        viewModelScope.launch {
            // Initial writes nothing, so the stored flag keeps its last value. A signed-out user
            // is stored as a free account.
            CurrentMemberManager.state.collect {
                when (val state = it) {
                    CurrentMemberManager.State.Initial -> {}
                    is CurrentMemberManager.State.SignedIn -> {
                        Data.set(LAST_MEMBER_FREE_ACCOUNT_KEY, state.member.showAds())
                    }
                    CurrentMemberManager.State.SignedOut -> {
                        Data.set(LAST_MEMBER_FREE_ACCOUNT_KEY, true)
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Once the channel is closed, later sends throw ClosedSendChannelException, which
        // showInterstitial catches.
        showInterstitialChannel.close()
    }

    /**
     * All three must hold. For example, if an ad has loaded but updateLastInterstitialDate already
     * ran, this is false and nothing is sent.
     */
    private val shouldShowInterstitial: Boolean
        get() = interstitialEnabled.value && !hasDisplayedAd.value && hasLoadedInterstitial.value

    private suspend fun showInterstitial() {
        val shouldShow = shouldShowInterstitial
        if (!shouldShow) {
            Log.d(TAG, "showInterstitial: not showing interstitial (shouldShowInterstitial = $shouldShowInterstitial)")
            return
        }

        val interstitialEnabledValue = interstitialEnabled.value
        val hasDisplayedAdValue = hasDisplayedAd.value
        Log.d(TAG, "showInterstitialIfAllowed: interstitialEnabled.value = $interstitialEnabledValue, hasDisplayedAd.value = $hasDisplayedAdValue")
        try {
            // With DROP_OLDEST this send does not suspend. If several triggers fire before the UI
            // receives, only one pending true remains.
            showInterstitialChannel.send(true)
        } catch (error: ClosedSendChannelException) {
            Log.i(TAG, "showInterstitialIfAllowed: we tried sending to a closed channel")
        }
    }

    fun interstitialLoaded() {
        hasLoadedInterstitial.value = true
        viewModelScope.launch {
            showInterstitial()
        }
    }

    fun activityDidResume() {
        viewModelScope.launch {
            showInterstitial()
        }
    }

    fun tabDidSelect() {
        viewModelScope.launch {
            showInterstitial()
        }
    }

    fun updateLastInterstitialDate() {
        val currentDate = System.currentTimeMillis()
        Data.set(LAST_INTERSTITIAL_DATE_KEY, currentDate)
        Log.d(TAG, "updateLastInterstitialDate: $currentDate")
        // Setting hasDisplayedAd stops later triggers in this session. The stored time stops the
        // launch interstitial on later starts the same day.
        hasDisplayedAd.update { true }
    }

    fun finishLoadingScreenOverlay() {
        // Once false, it stays false for the life of this ViewModel. That disables both
        // interstitialReadyToLoad and showInterstitial.
        _initialInterstitialEnabled.update { false }
    }

    fun isLastInterstitialDateToday(): Boolean {
        val lastInterstitialDate = Data.getLong(LAST_INTERSTITIAL_DATE_KEY)
        // A stored 0 is treated as no interstitial ever shown.
        if (lastInterstitialDate == 0L) {
            return false
        }
        val lastInterstitialDateCalendar = Calendar.getInstance().apply { timeInMillis = lastInterstitialDate  }
        val todayCalendar = Calendar.getInstance()
        val lastInterstitialDateDayOfYear = lastInterstitialDateCalendar.get(Calendar.DAY_OF_YEAR)
        val todayDayOfYear = todayCalendar.get(Calendar.DAY_OF_YEAR)
        Log.d(TAG, "isLastInterstitialDateToday: $lastInterstitialDateDayOfYear == $todayDayOfYear -> ${lastInterstitialDateDayOfYear == todayDayOfYear}")

        // The year is compared too, so day 45 of last year does not match day 45 of this year.
        // Both calendars use the default time zone.
        return lastInterstitialDateDayOfYear == todayDayOfYear &&
            lastInterstitialDateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
    }

    companion object {
        private const val TAG = "InterstitialViewModel"
        private const val LAST_INTERSTITIAL_DATE_KEY = "last_interstitial_date"
        private const val LAST_MEMBER_FREE_ACCOUNT_KEY = "was_member_free_account_last_time"
    }
}
