/*
 * Loads a member's details and statistics for the member stats screen and exposes the outcome as a
 * state flow. loadContent starts both API requests at once, waits for both, then publishes either
 * one combined Next result or an Error. Each request helper turns the API's status responses into
 * a Result: a 404 becomes a NotFound failure, and a request error triggers a system status check
 * before failing.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MemberStatsViewModel : ViewModel() {

    /**
     * Null until a load completes. Each completed load replaces the previous value, so when
     * loadContent calls overlap, whichever finishes last wins.
     */
    private val _loadContentResult: MutableStateFlow<LoadContentResult?> = MutableStateFlow(null)
    val loadContentResult: StateFlow<LoadContentResult?> = _loadContentResult.asStateFlow()

    sealed class LoadContentResult {

        data class Next(
            val memberResults: MemberStatsFragment.MemberResults
        ) : LoadContentResult()

        data class Error(
            val message: String
        ) : LoadContentResult()
    }

    /**
     * The outer Result from getMemberDetails carries request errors. map turns a received 200 or
     * 404 into the inner Result, and getOrElse unwraps it. So a 404 yields NotFound with no status
     * check, while a request error runs checkStatus first.
     */
    private suspend fun asyncMember(
        memberId: String
    ): Result<Member> {
        return ZalsanexAPIManager.shared().membersAPI
            .getMemberDetails(id = memberId)
            .map {
                when (it) {
                    is MembersApi.GetMemberDetailsResponseStatus._200 -> {
                        Result.success(it.value)
                    }
                    is MembersApi.GetMemberDetailsResponseStatus._404 -> {
                        Result.failure(CommonThrowable.NotFound(it.value))
                    }
                }
            }.getOrElse {
                SystemStatusManager.checkStatus()

                Result.failure(it)
            }
    }

    /**
     * Mirrors asyncMember for the statistics endpoint, with the same split between 404 and request
     * errors.
     */
    private suspend fun asyncMemberStatistics(
        memberId: String
    ): Result<MemberStatistics> {
        return ZalsanexAPIManager.shared().membersAPI
            .getMemberStatistics(
                id = memberId
            )
            .map {
                when (it) {
                    is MembersApi.GetMemberStatisticsResponseStatus._200 -> {
                        Result.success(it.value)
                    }
                    is MembersApi.GetMemberStatisticsResponseStatus._404 -> {
                        Result.failure(CommonThrowable.NotFound(it.value))
                    }
                }
            }.getOrElse {
                SystemStatusManager.checkStatus()

                Result.failure(it)
            }
    }

    companion object {
        const val TAG = "MemberStatsViewModel"
    }

    fun loadContent(
        memberId: String?
    ) {
        // A null or blank id leaves the flow unchanged, so observers receive no result at all.
        if (memberId.isNullOrBlank()) return

        // Both requests start before either is awaited, so they run concurrently.
        val deferredMemberResult = viewModelScope.async {
            asyncMember(
                memberId = memberId
            )
        }

        val deferredMemberStatisticsResult = viewModelScope.async {
            asyncMemberStatistics(
                memberId = memberId
            )
        }

        viewModelScope.launch {
            val memberResult = deferredMemberResult.await()
            val memberStatisticsResult = deferredMemberStatisticsResult.await()

            // A single failing request discards the other's data. The message is the same whether
            // the cause was a 404 or a request error.
            if (memberResult.isFailure || memberStatisticsResult.isFailure) {
                Log.w(
                    TAG,
                    "Failed to fetch member results and/or statistics"
                )

                _loadContentResult.update {
                    LoadContentResult.Error(
                        message = "The server is currently unavailable.\n" +
                                "Please try again later."
                    )
                }

                return@launch
            }

            // Both Results are successes here, so getOrNull returns their values.
            val memberResults = MemberStatsFragment.MemberResults(
                member = memberResult.getOrNull(),
                memberStatistics = memberStatisticsResult.getOrNull()
            )

            Log.d(
                TAG,
                "Completed API call to load member results" + memberId
            )

            _loadContentResult.update {
                LoadContentResult.Next(
                    memberResults = memberResults
                )
            }
        }
    }
}
