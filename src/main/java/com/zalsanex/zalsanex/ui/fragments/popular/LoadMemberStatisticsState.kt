/*
 * Fetches a member's statistics and folds the Result into the memberStatistics slice of
 * internalState, then may send ShowOnboardingModal on _events. The state update comes first, so
 * the screen shows the success or failure even when no event follows.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.util.Log
import kotlinx.coroutines.flow.update

suspend fun PopularViewModel.loadMemberStatisticsState(memberId: String) {
    val result = fetchMemberStatistics(memberId)
    internalState.update { state ->
        val memberStatisticsState = result.fold(
            onFailure = { error ->
                Log.d("PopularViewModel \uD83D\uDE1C", "Error occurred while loading member statistics: $error")
                state.memberStatistics.handleError(error)
            },
            onSuccess = { response ->
                state.memberStatistics.handleSuccess(response)
            }
        )
        state.copy(memberStatistics = memberStatisticsState)
    }

    // Only newer members who haven't seen the onboarding modal yet get it shown
    if (result.isFailure) return
    // Cannot throw, since a failure has already returned above.
    val stats = result.getOrThrow()
    if (stats.counts.hasBeenHereAWhile) return
    // Checked last, so the data store is read only for newer members.
    if (dataStore.hasSeenOnboardingModal()) return
    _events.send(PopularViewModel.Event.ShowOnboardingModal)
}
