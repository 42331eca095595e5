/*
 * Waits for already-started requests for a log entry, its statistics and an optional relationship,
 * then publishes them together. Results are checked in that order. The first failure is logged,
 * sent as LogEntryLoadFailed, and returns before any state value is written.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.util.Log
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.ReviewRelationship
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.zalsanex.api.extensions.withError
import kotlinx.coroutines.Deferred

internal suspend fun ReviewViewModel.loadContent(
    logEntryAsync: Deferred<Result<FilmLogEntry>>,
    logEntryStatisticsAsync: Deferred<Result<ReviewStatistics>>,
    logEntryRelationshipAsync: Deferred<Result<ReviewRelationship>>?,
    logEntryId: String
) {
    // All three are awaited before any is checked, so a later request is still waited on even
    // after an earlier one failed.
    val logEntryResult = logEntryAsync.await()
    val statisticsResult = logEntryStatisticsAsync.await()
    // A null deferred means no relationship was requested, which leaves relationship null in the
    // published results.
    val res = logEntryRelationshipAsync?.await()

    var relationship: ReviewRelationship? = null

    val logEntry = logEntryResult.getOrElse { error ->
        Log.w("ReviewViewModel", "Error fetching log entry".withError(error))
        _viewEvents.accept(LogEntryLoadFailed(error))
        return
    }

    // This is reached only with a loaded log entry, and it runs even if the statistics check below
    // then fails.
    fetchLikedReviews(logEntry)

    val stats = statisticsResult.getOrElse { error ->
        Log.w("ReviewViewModel", "Error fetching log entry statistics".withError(error))
        _viewEvents.accept(LogEntryLoadFailed(error))
        return
    }

    if (res != null) {
        relationship = res.getOrElse { error ->
            Log.w("ReviewViewModel", "Error fetching log entry relationship".withError(error))
            _viewEvents.accept(LogEntryLoadFailed(error))
            return
        }
    }

    _reviewResults.value = ReviewViewModel.ReviewResults(logEntry, stats, relationship)
    _logEntry.value = logEntry
    _reviewStatistics.value = stats
    _reviewRelationship.value = relationship

    Log.d("ReviewViewModel", "Log entry loaded - $logEntryId")
}
