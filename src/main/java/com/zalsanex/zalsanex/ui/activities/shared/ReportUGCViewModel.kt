/*
 * Sends user reports about a list, a member or a review to the server and turns each outcome into
 * an event on a relay the screen observes. Each call runs in the view model's coroutine scope, so
 * it is cancelled when the view model is cleared. A 204 status becomes a success event. The listed
 * error statuses, or a call that fails outright, become a failure event, and an outright failure
 * also triggers a system status check.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.ListsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.ReportListRequest
import com.zalsanex.api.model.ReportMemberRequest
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

import io.reactivex.Observable

import kotlinx.coroutines.launch

class ReportUGCViewModel : ViewModel() {
    /**
     * A PublishRelay hands each event only to current subscribers, so a view that subscribes after
     * a report completes never sees its result.
     */
    internal val _viewEvents: PublishRelay<UGCReportEvent> = PublishRelay.create()
    /**
     * Exposed as a read-only Observable so observers cannot push events of their own.
     */
    val viewEvents: Observable<UGCReportEvent> = _viewEvents

    /**
     * Returns at once; the result arrives later as an event on viewEvents.
     */
    fun reportList(id: String, request: ReportListRequest) {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().listsAPI
                .reportList(id, request, true)
                .onSuccess {
                    // The 204 status is a single object matched by equality, while the error
                    // statuses are classes matched by type.
                    when (it) {
                        ListsApi.ReportListResponseStatus._204 -> _viewEvents.accept(UGCReportEventSuccess())
                        is ListsApi.ReportListResponseStatus._400 -> _viewEvents.accept(UGCReportEventFailure())
                        is ListsApi.ReportListResponseStatus._404 -> _viewEvents.accept(UGCReportEventFailure())
                    }
                }
                .onFailure {
                    // Reached when the request itself fails rather than returning an error status.
                    SystemStatusManager.checkStatus()
                    _viewEvents.accept(UGCReportEventFailure())
                }
        }
    }

    /**
     * Only 204 and 404 are mapped here; member reports have no 400 case.
     */
    fun reportMember(id: String, request: ReportMemberRequest) {
        viewModelScope.launch {
            ZalsanexAPIManager.shared().membersAPI
                .reportMember(id, request, true)
                .onSuccess {
                    when (it) {
                        MembersApi.ReportMemberResponseStatus._204 -> _viewEvents.accept(UGCReportEventSuccess())
                        is MembersApi.ReportMemberResponseStatus._404 -> _viewEvents.accept(UGCReportEventFailure())
                    }
                }
                .onFailure {
                    SystemStatusManager.checkStatus()
                    _viewEvents.accept(UGCReportEventFailure())
                }
        }
    }

    fun reportReview(id: String, request: ReportReviewRequest) {
        viewModelScope.launch {
            // A review is reported through the log entries API, with the same success and failure
            // mapping as lists.
            ZalsanexAPIManager.shared().logEntriesAPI
                .reportReview(id, request, true)
                .onSuccess {
                    when (it) {
                        LogEntriesApi.ReportReviewResponseStatus._204 -> _viewEvents.accept(
                            UGCReportEventSuccess()
                        )
                        is LogEntriesApi.ReportReviewResponseStatus._400 -> _viewEvents.accept(UGCReportEventFailure())
                        is LogEntriesApi.ReportReviewResponseStatus._404 -> _viewEvents.accept(
                            UGCReportEventFailure()
                        )
                    }
                }
                .onFailure {
                    SystemStatusManager.checkStatus()
                    _viewEvents.accept(UGCReportEventFailure())
                }
        }
    }
}
