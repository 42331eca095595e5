/*
 * Keeps a paginated list of member summaries for a screen and exposes it as a read-only UI state
 * stream. All state lives in one MutableStateFlow, and uiState is derived from it. loadNextPage
 * launches a fetch coroutine and stores its Job in the paging state. When that coroutine finishes,
 * it writes the result or the error back into the same flow. refresh and setRequestBuilder cancel
 * any running fetch, reset paging and start again from the state's cursor.
 */
package com.zalsanex.zalsanex.ui.activities.member

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.helpers.PaginatingState
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MembersViewModel : ViewModel() {

    /**
     * Holds the active request filter next to the paging state, so each page fetch is built from
     * whatever request is current when it starts.
     */
    internal data class InternalState(
        val originalRequest: MembersRequestBuilder = MembersRequestBuilder(),
        val request: MembersRequestBuilder = MembersRequestBuilder(),
        val members: PaginatingState<MemberSummary> = PaginatingState()
    )

    /**
     * The state exposed to the UI.
     */
    data class UIState(
        val members: List<MemberSummary> = emptyList(),
        val isRefreshing: Boolean = false,
        val isLoadingNextPage: Boolean = true,
        val error: String? = null
    )

    /**
     * Single source of truth. Every change goes through update, so concurrent writers from fetch
     * coroutines and UI calls do not overwrite each other.
     */
    internal val internalState = MutableStateFlow(InternalState())

    /**
     * Lazily starts collecting on the first subscriber and keeps running until viewModelScope is
     * cleared. Until the first emission, the UI sees UIState(), whose isLoadingNextPage defaults
     * to true.
     */
    val uiState: StateFlow<UIState> = internalState
        .map {
            UIState(
                members = it.members.items,
                isRefreshing = it.members.isRefreshing,
                isLoadingNextPage = it.members.runningJob != null,
                error = it.members.latestError?.localizedMessage
            )
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = UIState()
        )

    /**
     * Returns the launched Job so the paging state can hold it as runningJob. perPage is fixed at
     * 40, and cursor replaces whatever the built request carried.
     */
    private fun loadPageJob(next: String?, request: MembersRequestBuilder) = viewModelScope.launch {
        val membersRequest = request.build().value.copy(cursor = next, perPage = 40)
        val membersResult = ZalsanexAPIManager.shared().membersAPI.members(membersRequest)
        // Only the 200 status carries items. The 400, 403 and 404 statuses are wrapped in
        // CommonThrowable subtypes and recorded like any other error for that cursor.
        membersResult.onSuccess { status ->
            when(status) {
                is MembersApi.MembersResponseStatus._200 -> {
                    internalState.update {
                        it.copy(
                            members = it.members.handleSuccess(
                                requestCursor = next,
                                items = status.value.items,
                                next = status.value.next,
                                itemsCount = status.value.itemCount
                            )
                        )
                    }
                }
                is MembersApi.MembersResponseStatus._400 -> handleError(next, CommonThrowable.BadRequest(status.value))
                is MembersApi.MembersResponseStatus._403 -> handleError(next, CommonThrowable.Forbidden(status.value))
                is MembersApi.MembersResponseStatus._404 -> handleError(next, CommonThrowable.NotFound(status.value))
            }
        }
        // On a transport or decoding failure, SystemStatusManager.checkStatus runs before the
        // error is stored.
        membersResult.onFailure {
            SystemStatusManager.checkStatus()
            handleError(next, it)
        }
    }

    private fun handleError(requestCursor: String?, e: Throwable) {
        internalState.update {
            it.copy(
                members = it.members.handleError(requestCursor, e)
            )
        }
    }

    /**
     * Loads the next page with the data from the internal state.
     */
    fun loadNextPage() {
        internalState.update {
            // Leaves the state unchanged, and launches nothing, when the paging state says no page
            // should load.
            if (it.members.shouldLoadNextPage() == false) return@update it
            it.copy(members = it.members.loadPage(loadPageJob(it.members.next, it.request)))
        }
    }

    fun refresh() {
        internalState.update {
            // Cancelling the old job first keeps a stale page from being written into the freshly
            // reset list.
            it.members.runningJob?.cancel()
            it.copy(members = it.members.prepareForRefresh())
        }
        // Runs after the reset, so it fetches from the cursor that prepareForRefresh left in
        // place.
        loadNextPage()
    }

    fun setRequestBuilder(request: MembersRequestBuilder) {
        internalState.update {
            it.copy(request = request)
        }
        // Refreshes with the new request, so items and cursor from the old request are dropped.
        refresh()
    }
}
