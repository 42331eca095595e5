/*
 * Combines fetches for one log entry that were started elsewhere: it awaits the entry, its
 * statistics and, if requested, the viewer's relationship to it. The first failed result stops
 * everything, is logged, and sends LogEntryLoadFailed to the view model's events, so no state is
 * written. Only when every awaited result succeeds does it publish the combined ReviewResults and
 * the separate values into the view model's state. Liked reviews are requested as soon as the
 * entry itself arrives.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.util.Log
import com.zalsanex.api.model.LogEntry
import com.zalsanex.api.model.ReviewRelationship
import com.zalsanex.api.model.ReviewStatistics
import com.zalsanex.zalsanex.api.extensions.withError
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.update

class LoadContentAction(
    private val logEntryAsync: Deferred<Result<LogEntry>>,
    private val logEntryStatisticsAsync: Deferred<Result<ReviewStatistics>>,
    private val logEntryRelationshipAsync: Deferred<Result<ReviewRelationship>>?,
    private val viewModel: ReviewViewModel,
    private val logEntryId: String,
) {

    suspend operator fun invoke() {
        val logEntryResult = logEntryAsync.await()
        val logEntryStatisticsResult = logEntryStatisticsAsync.await()
        // The relationship is optional and may not have been requested
        val logEntryRelationshipResult = logEntryRelationshipAsync?.await()

        // These are assigned inside the run blocks and read only after both error checks; each
        // failure path returns first, so they are never read unset.
        lateinit var logEntry: LogEntry
        lateinit var logEntryStatistics: ReviewStatistics
        var logEntryRelationship: ReviewRelationship? = null

        logEntryResult.exceptionOrNull()?.let { e ->
            Log.w("ReviewViewModel", "Error fetching log entry".withError(e))
            viewModel._viewEvents.accept(LogEntryLoadFailed(e))
            return
        } ?: run {
            logEntry = logEntryResult.getOrThrow()
            // This runs before statistics are checked, so a later statistics failure still leaves
            // the liked-reviews request made.
            viewModel.fetchLikedReviews(logEntry)
        }

        logEntryStatisticsResult.exceptionOrNull()?.let { e ->
            Log.w("ReviewViewModel", "Error fetching log entry statistics".withError(e))
            viewModel._viewEvents.accept(LogEntryLoadFailed(e))
            return
        } ?: run {
            logEntryStatistics = logEntryStatisticsResult.getOrThrow()
        }

        // A null result means the relationship was never requested; it then stays null and
        // ReviewResults carries null for it.
        logEntryRelationshipResult?.let {
            logEntryRelationshipResult.exceptionOrNull()?.let { e ->
                Log.w("ReviewViewModel", "Error fetching log entry relationship".withError(e))
                viewModel._viewEvents.accept(LogEntryLoadFailed(e))
                return
            } ?: run {
                logEntryRelationship = logEntryRelationshipResult.getOrNull()
            }
        }

        viewModel._reviewResults.update {
            ReviewViewModel.ReviewResults(logEntry, logEntryStatistics, logEntryRelationship)
        }
        viewModel._logEntry.value = logEntry
        viewModel._reviewStatistics.value = logEntryStatistics
        // With no relationship loaded, the existing relationship value is kept rather than
        // cleared.
        logEntryRelationship?.let { viewModel._reviewRelationship.value = it }
        Log.d("ReviewViewModel", "Log entry loaded - $logEntryId")
    }

}
