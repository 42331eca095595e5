/*
 * Turns the results of four member-profile requests into view-model state. It awaits each deferred
 * request and stops at the first failure, checked in the order member, statistics, activity,
 * relationship. A failure is logged and a MemberLoadFailed event is emitted. When every request
 * succeeds, it publishes the combined MemberResults and each part into its own flow, builds the
 * favourite and pinned-review lists, and starts loading stories for members who can publish them.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberStatistics
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.model.FilmContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A null relationshipRequest skips the relationship entirely, but a requested relationship that
 * fails aborts the whole load.
 */
private suspend fun MemberProfileViewModel.loadContentData(
	memberRequest: Deferred<Result<Member>>,
	statsRequest: Deferred<Result<MemberStatistics>>,
	activityRequest: Deferred<Result<LogEntriesResponse>>,
	relationshipRequest: Deferred<Result<MemberRelationship>>?,
	memberId: String,
) {
	// All four requests are awaited before any result is checked, so a failed member request still
	// waits for the others.
	val response = memberRequest.await()
	val statsResponse = statsRequest.await()
	val activityResponse = activityRequest.await()
	val relationshipResponse = relationshipRequest?.await()

	response.onFailure {
		Log.w("Member Profile VM", "Request to fetch member data failed".withError(it))
		// Sending in a new coroutine keeps this function from suspending on the channel before it
		// returns.
		viewModelScope.launch {
			_events.send(MemberProfileViewModel.Event.MemberLoadFailed(it))
		}
		return
	}

	statsResponse.onFailure {
		Log.w("Member Profile VM", "Request to fetch member statistics data failed".withError(it))
		viewModelScope.launch {
			_events.send(MemberProfileViewModel.Event.MemberLoadFailed(it))
		}
		return
	}

	activityResponse.onFailure {
		Log.w("Member Profile VM", "Request to fetch member log entries data failed".withError(it))
		viewModelScope.launch {
			_events.send(MemberProfileViewModel.Event.MemberLoadFailed(it))
		}
		return
	}

	relationshipResponse?.onFailure {
		Log.w("Member Profile VM", "Request to fetch member relationship data failed".withError(it))
		viewModelScope.launch {
			_events.send(MemberProfileViewModel.Event.MemberLoadFailed(it))
		}
		return
	}

	// onSuccess is inline, so the return at the end leaves loadContentData itself.
	response.onSuccess { member ->
		statsResponse.onSuccess { stats ->
			activityResponse.onSuccess { activity ->
				// No relationship is requested for some members, so it may be null here
				val relationship = relationshipResponse?.getOrNull()
				_memberResults.update {
					MemberProfileViewModel.MemberResults(member, stats, activity.items, relationship)
				}

				_member.update { member }
				_memberStatistics.update { stats }
				_recentActivities.update { activity.items }

				relationshipResponse?.onSuccess { relationship ->
					_memberRelationship.update { relationship }
				}

				// Favorites are indexed by position, for example three films become FourFavorite
				// entries with indexes 0, 1 and 2.
				if (member.memberStatus != MemberStatus.Hq) {
					member.favoriteFilms?.let { favorites ->
						_fourFavorites.update {
							favorites.mapIndexed { index, summary ->
								FilmContext.FourFavorite(summary, index)
							}
						}
					}
				}

				member.pinnedReviews?.let { giveMePinnedReviews ->
					_pinnedReviews.update {
						// Only film entries are kept, so [FilmLogEntry a, EpisodeLogEntry b] gives
						// [a.value].
						giveMePinnedReviews.mapNotNull { logEntry ->
							when (logEntry) {
								is ProductionLogEntry.FilmLogEntry -> logEntry.value
								is ProductionLogEntry.EpisodeLogEntry -> null
								is ProductionLogEntry.SeasonLogEntry -> null
								is ProductionLogEntry.ShowLogEntry -> null
								is ProductionLogEntry.Unknown -> null
							}
						}
					}
				}

				member.takeIf(Member::canPublishStories)?.apply {
					loadRecentStories(memberId)
				}

				Log.d("Member Profile VM", "Member loaded - $memberId")
				return
			}
		}
	}
}
