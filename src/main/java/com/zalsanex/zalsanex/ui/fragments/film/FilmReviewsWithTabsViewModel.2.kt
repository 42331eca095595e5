package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

private suspend fun fetchLogEntries(
    request: LogEntriesApi.GetLogEntriesQueryParams
): Result<LogEntriesResponse> =
    runCatching {
        val response = ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(request)
        // runCatching turns every throw below, typed HTTP errors and rethrown transport failures
        // alike, into a failed Result, so callers never see an exception.
        response.fold(
            onSuccess = { status ->
                when (status) {
                    is LogEntriesApi.GetLogEntriesResponseStatus._200 -> {
                        // Only a 200 yields a value; 400, 403 and 404 each become a distinct
                        // CommonThrowable so callers can tell them apart.
                        status.value
                    }
                    is LogEntriesApi.GetLogEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(status.value)
                    is LogEntriesApi.GetLogEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(status.value)
                    is LogEntriesApi.GetLogEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
                }
            },
            onFailure = { error ->
                // Refresh the service status before reporting the failure
                SystemStatusManager.checkStatus()
                throw error
            }
        )
    }

internal suspend fun fetchPopularLogEntries(
    filmId: String
): Result<LogEntriesResponse> {
    // The popular tab is the only one that also excludes spoiler reviews; every other tab asks
    // only for entries with a review.
    val requestParams = LogEntriesApi.GetLogEntriesQueryParams(
        sort = GetLogEntriesSort.ReviewPopularity,
        filmId = filmId,
        where = setOf(
            LogEntryWhereClause.HasReview,
            LogEntryWhereClause.NoSpoilers
        )
    )
    return fetchLogEntries(requestParams)
}

internal suspend fun fetchFriendsLogEntries(
    filmId: String,
    memberId: String
): Result<LogEntriesResponse> {
    // IncludeFriends.Only limits results to friends of memberId, and NoDuplicateMembers keeps one
    // entry per friend, so a friend who logged the film many times shows once.
    val requestParams = LogEntriesApi.GetLogEntriesQueryParams(
        sort = GetLogEntriesSort.ReviewPopularity,
        filmId = filmId,
        memberId = memberId,
        includeFriends = IncludeFriends.Only,
        where = setOf(
            LogEntryWhereClause.HasReview
        ),
        filter = setOf(
            GetLogEntriesFilter.NoDuplicateMembers
        )
    )
    return fetchLogEntries(requestParams)
}

internal suspend fun fetchMyLogEntries(
    filmId: String,
    memberId: String
): Result<LogEntriesResponse> {
    // Sorted by date rather than popularity, since these are the member's own entries; friends are
    // excluded so only memberId's own logs return.
    val requestParams = LogEntriesApi.GetLogEntriesQueryParams(
        sort = GetLogEntriesSort.Date,
        filmId = filmId,
        memberId = memberId,
        member = ReviewMemberRelationship.Owner,
        includeFriends = IncludeFriends.None,
        where = setOf(
            LogEntryWhereClause.HasReview
        )
    )
    return fetchLogEntries(requestParams)
}

internal suspend fun fetchLikedLogEntries(
    filmId: String,
    memberId: String
): Result<LogEntriesResponse> {
    // Liked selects reviews memberId has liked, ranked by popularity like the public tab.
    val requestParams = LogEntriesApi.GetLogEntriesQueryParams(
        sort = GetLogEntriesSort.ReviewPopularity,
        filmId = filmId,
        memberId = memberId,
        member = ReviewMemberRelationship.Liked,
        where = setOf(
            LogEntryWhereClause.HasReview
        )
    )
    return fetchLogEntries(requestParams)
}
