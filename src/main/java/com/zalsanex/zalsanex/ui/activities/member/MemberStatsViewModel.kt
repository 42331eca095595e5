/*
 * Loads a member's details and statistics at the same time and publishes one combined outcome
 * through a state flow. loadContent starts both API requests as deferred jobs in the view model
 * scope, then a single coroutine awaits both and emits Next with both values or Error if either
 * failed. The two private helpers turn API status codes into Result values. clearLoadContentResult
 * resets the flow to null, so a collector that attaches later is not handed an outcome that was
 * already handled.
 */
package com.zalsanex.zalsanex.ui.activities.member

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
import kotlinx.coroutines.launch

class MemberStatsViewModel: ViewModel() {
    sealed class LoadContentResult {
        data class Next(val memberResults: MemberStatsActivity.MemberResults): LoadContentResult()
        data class Error(val message: String): LoadContentResult()
    }

    /**
     * Null means no outcome is pending, either before the first load finishes or after it has been
     * cleared.
     */
    private val _loadContentResult = MutableStateFlow<LoadContentResult?>(null)
    val loadContentResult: StateFlow<LoadContentResult?> = _loadContentResult.asStateFlow()

    fun clearLoadContentResult() {
        _loadContentResult.value = null
    }

    companion object {
        const val TAG = "MemberStatsViewModel"
    }

    /**
     * A 200 becomes a success carrying the member, and a 404 becomes a NotFound failure. A
     * transport failure first triggers a system status check and is then passed on unchanged.
     */
    private suspend fun asyncMember(memberId: String): Result<Member> {
        val response = ZalsanexAPIManager.shared().membersAPI.getMemberDetails(memberId)
        return response.fold(
            onSuccess = { status ->
                when (status) {
                    is MembersApi.GetMemberDetailsResponseStatus._200 -> Result.success(status.value)
                    is MembersApi.GetMemberDetailsResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(status.value))
                }
            },
            onFailure = { throwable ->
                SystemStatusManager.checkStatus()
                Result.failure(throwable)
            }
        )
    }

    /**
     * Uses the same status mapping as asyncMember, applied to the statistics endpoint.
     */
    private suspend fun asyncMemberStatistics(memberId: String): Result<MemberStatistics> {
        val response = ZalsanexAPIManager.shared().membersAPI.getMemberStatistics(memberId)
        return response.fold(
            onSuccess = { status ->
                when (status) {
                    is MembersApi.GetMemberStatisticsResponseStatus._200 -> Result.success(status.value)
                    is MembersApi.GetMemberStatisticsResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(status.value))
                }
            },
            onFailure = { throwable ->
                SystemStatusManager.checkStatus()
                Result.failure(throwable)
            }
        )
    }

    fun loadContent(memberId: String?) {
        // A null or blank id starts no request and leaves the flow untouched.
        if (!memberId.isNullOrBlank()) {
            // Both jobs start before either is awaited, so the two requests run concurrently and
            // the wait is roughly that of the slower one.
            val asyncMemberRequest = viewModelScope.async {
                asyncMember(memberId)
            }
            val asyncMemberStatisticsRequest = viewModelScope.async {
                asyncMemberStatistics(memberId)
            }
            viewModelScope.launch {
                val memberResult = asyncMemberRequest.await()
                val memberStatisticsResult = asyncMemberStatisticsRequest.await()

                // Any failure, including a 404 from either call, ends in the same generic Error
                // message.
                if (memberResult.isFailure || memberStatisticsResult.isFailure) {
                    Log.w(TAG, "Failed to fetch member results and/or statistics")
                } else {
                    // Both results succeeded on this branch, so getOrNull yields their values
                    // rather than null.
                    val memberResults = MemberStatsActivity.MemberResults(member = memberResult.getOrNull(), memberStatistics = memberStatisticsResult.getOrNull())
                    Log.d(TAG, "Completed API call to load member results$memberId")
                    _loadContentResult.value = LoadContentResult.Next(memberResults)
                    // Returning here skips the Error assignment below, which only the failure
                    // branch reaches.
                    return@launch
                }

                _loadContentResult.value = LoadContentResult.Error("The server is currently unavailable.\nPlease try again later.")
            }
        }
    }
}
