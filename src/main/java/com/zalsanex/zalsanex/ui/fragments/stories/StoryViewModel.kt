/*
 * Holds the state for one story screen: on creation it fetches the story and, for a logged-in
 * member, that member's relationship to it in parallel, and it fetches the statistics in a
 * separate coroutine. Results are exposed as read-only StateFlows. The footer state is derived by
 * combining the story and relationship flows. The subscription and comment-member blocking actions
 * call the API and report their outcome through a one-shot event channel. Each API call maps its
 * status variants to success, CommonThrowable.NotFound or CommonThrowable.Forbidden, and calls
 * SystemStatusManager.checkStatus on a transport failure before the error goes on.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.zalsanex.api.MembersApi.UpdateRelationshipResponseStatus
import com.zalsanex.api.StoriesApi.GetStoryResponseStatus
import com.zalsanex.api.StoriesApi.GetStoryStatisticsResponseStatus
import com.zalsanex.api.StoriesApi.MyRelationshipToStoryResponseStatus
import com.zalsanex.api.StoriesApi.UpdateMyRelationshipToStoryResponseStatus
import com.zalsanex.api.model.CommentThreadState
import com.zalsanex.api.model.MemberRelationshipUpdateRequest
import com.zalsanex.api.model.Story
import com.zalsanex.api.model.StoryRelationship
import com.zalsanex.api.model.StoryRelationshipUpdateRequest
import com.zalsanex.api.model.StoryStatistics
import com.zalsanex.api.support.Nullable
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel.FooterUI

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

class StoryViewModel(private val storyId: String) : ViewModel() {
    sealed interface Event {
        data class CommentMemberBlocked(val message: String) : Event
        data class ShowErrorMessage(val message: String) : Event
        data class ShowSuccessMessage(val message: String) : Event
    }

    /**
     * A rendezvous Channel, so each send suspends until a collector takes the event. Events are
     * not replayed, and receiveAsFlow hands each event to only one collector.
     */
    private val _events = Channel<Event>()
    val events = _events.receiveAsFlow()

    private val _story = MutableStateFlow<Story?>(null)
    val story = _story.asStateFlow()

    private val _storyRelationship = MutableStateFlow<StoryRelationship?>(null)
    val storyRelationship = _storyRelationship.asStateFlow()

    private val _storyStatistics = MutableStateFlow<StoryStatistics?>(null)
    val storyStatistics = _storyStatistics.asStateFlow()

    /**
     * Both sources are StateFlows with a null initial value, so combine emits at once and emits
     * again on every change. Null means the footer is not ready or the member is logged out.
     */
    val bottomUIState: Flow<FooterUI?> =
        kotlinx.coroutines.flow.combine(_story, _storyRelationship) { story, storyRelationship ->
            val currentMemberId = CurrentMemberManager.memberId ?: return@combine null
            val currentStory = story ?: return@combine null

            // The owner check runs before the relationship check, so the author gets the Owner
            // footer as soon as the story loads, even while the relationship is still null.
            if (currentStory.author.id == currentMemberId) {
                return@combine FooterUI.Owner(currentStory.commentPolicy)
            }

            // A non-owner gets no footer until the relationship arrives. If that fetch fails, the
            // footer stays null.
            val storyRelationship = storyRelationship ?: return@combine null

            if (storyRelationship.commentThreadState == CommentThreadState.CanComment) {
                return@combine FooterUI.CanComment
            }

            FooterUI.CannotComment(storyRelationship.commentThreadState)
        }

    /**
     * The two loads are independent. reloadStatistics launches its own coroutine and does not
     * apply the blank-id check that loadContent uses.
     */
    init {
        viewModelScope.launch { loadContent() }
        reloadStatistics()
    }

    private suspend fun loadContent() {
        // With a blank id nothing is fetched, so the story, the relationship and the footer all
        // stay null.
        if (storyId.isBlank()) return

        Log.d(TAG, "Loading story - $storyId")

        // coroutineScope does not return until both async children finish. An early return after a
        // story failure therefore still waits for the relationship request, and its result is
        // dropped.
        coroutineScope {
            val storyDataRequest = async { fetchStory(storyId) }
            // Logged-out members skip the relationship request. It then stays null, and the safe
            // calls below skip it.
            val storyRelationshipRequest = if (CurrentMemberManager.loggedIn()) {
                async { fetchStoryRelationship(storyId) }
            } else null

            // The story is awaited and published first, so the relationship is only assigned after
            // the story has loaded successfully.
            storyDataRequest.await().fold(
                onSuccess = {
                    Log.d(TAG, "Story loaded - $storyId")
                    _story.value = it
                },
                onFailure = {
                    val errorMessage = "Error loading story".withError(it)
                    _events.send(Event.ShowErrorMessage(errorMessage))
                    Log.w(TAG, errorMessage)
                    return@coroutineScope
                }
            )

            storyRelationshipRequest?.await()?.fold(
                onSuccess = {
                    _storyRelationship.value = it
                },
                onFailure = {
                    val errorMessage = "Error loading story relationship".withError(it)
                    _events.send(Event.ShowErrorMessage(errorMessage))
                    Log.w(TAG, errorMessage)
                }
            )
        }
    }

    /**
     * Returns a Result instead of throwing, so loadContent can fold each request separately. The
     * when covers both response variants, 200 and 404.
     */
    private suspend fun fetchStory(storyId: String): Result<Story> =
        ZalsanexAPIManager.shared().storiesAPI
            .getStory(storyId)
            .fold(
                onSuccess = {
                    when (it) {
                        is GetStoryResponseStatus._200 -> Result.success(it.value)
                        is GetStoryResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(it.value))
                    }
                },
                onFailure = {
                    SystemStatusManager.checkStatus()
                    Result.failure(it)
                }
            )

    /**
     * Like fetchStory, but a 403 is also mapped, to CommonThrowable.Forbidden.
     */
    private suspend fun fetchStoryRelationship(storyId: String): Result<StoryRelationship> =
        ZalsanexAPIManager.shared().storiesAPI
            .myRelationshipToStory(storyId)
            .fold(
                onSuccess = {
                    when (it) {
                        is MyRelationshipToStoryResponseStatus._200 -> {
                            Result.success(it.value)
                        }

                        is MyRelationshipToStoryResponseStatus._403 -> {
                            Result.failure(CommonThrowable.Forbidden(it.value))
                        }

                        is MyRelationshipToStoryResponseStatus._404 -> {
                            Result.failure(CommonThrowable.NotFound(it.value))
                        }
                    }
                },
                onFailure = {
                    SystemStatusManager.checkStatus()
                    Result.failure(it)
                }
            )

    /**
     * Public so the screen can refresh the counts. Any failure is only logged: no event is sent
     * and the previous statistics stay in place.
     */
    fun reloadStatistics() {
        viewModelScope.launch {
            try {
                ZalsanexAPIManager.shared().storiesAPI
                    .getStoryStatistics(storyId)
                    .onSuccess {
                        when (it) {
                            is GetStoryStatisticsResponseStatus._200 -> {
                                _storyStatistics.value = it.value
                            }

                            is GetStoryStatisticsResponseStatus._404 -> {
                                // Throwing inside onSuccess leaves the chain at once, so onFailure
                                // and checkStatus are not run for a 404. The catch below handles
                                // it.
                                throw CommonThrowable.NotFound(it.value)
                            }
                        }
                    }
                    .onFailure {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
            } catch (throwable: Throwable) {
                Log.e(TAG, "Error fetching story statistics".withError(throwable))
            }
        }
    }

    fun toggleSubscribed() {
        // Inverts the current flag, and treats a relationship that is not yet loaded as
        // unsubscribed. For example, subscribed=true gives shouldSubscribe=false, and null gives
        // true.
        val shouldSubscribe = !(_storyRelationship.value?.subscribed ?: false)
        val request = StoryRelationshipUpdateRequest(
            subscribed = Nullable.Some(shouldSubscribe),
        )

        viewModelScope.launch {
            try {
                ZalsanexAPIManager.shared().storiesAPI
                    .updateMyRelationshipToStory(storyId, request)
                    .onSuccess {
                        val storyRelationship = when (it) {
                            is UpdateMyRelationshipToStoryResponseStatus._200 -> it.value.data
                            is UpdateMyRelationshipToStoryResponseStatus._403 -> {
                                throw CommonThrowable.Forbidden(it.value)
                            }

                            is UpdateMyRelationshipToStoryResponseStatus._404 -> {
                                throw CommonThrowable.NotFound(it.value)
                            }
                        }

                        // The wording follows the subscribed value returned by the server, not the
                        // value that was requested.
                        val action = if (storyRelationship.subscribed) "enabled" else "muted"
                        // Because the channel is rendezvous, this suspends until the UI collects
                        // the event. The relationship state below is updated only after that.
                        _events.send(Event.ShowSuccessMessage("Notifications have been $action for this thread"))

                        _storyRelationship.value = storyRelationship
                    }
                    .onFailure {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
            } catch (throwable: Throwable) {
                // The error text is built from the requested direction, because no server value is
                // available on failure.
                val action = if (shouldSubscribe) "subscribing" else "unsubscribing"
                val errorMessage = "Error $action to story"
                _events.send(Event.ShowErrorMessage(errorMessage))
                Log.e(
                    TAG,
                    errorMessage.withError(throwable)
                )
            }
        }
    }

    /**
     * The request sends the negation of the blocking argument. For example, blocking=false sends
     * blocking=true.
     */
    fun blockCommentMember(id: String, blocking: Boolean) {
        viewModelScope.launch {
            try {
                ZalsanexAPIManager.shared().membersAPI
                    .updateRelationship(
                        id = id,
                        body = MemberRelationshipUpdateRequest(blocking = !blocking)
                    )
                    .onSuccess {
                        // A 200 yields the updated relationship, and a 404 is thrown to the catch
                        // below.
                        val result = when (it) {
                            is UpdateRelationshipResponseStatus._200 -> it.value.data
                            is UpdateRelationshipResponseStatus._404 -> throw CommonThrowable.NotFound(it.value)
                        }
                        // The message follows the blocking flag returned by the server.
                        val action = if (result.blocking) "blocked" else "unblocked"

                        // This uses its own event type rather than ShowSuccessMessage, and no
                        // state in this class changes on success.
                        _events.send(Event.CommentMemberBlocked("Member is $action"))
                    }
                    .onFailure {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
            } catch (throwable: Throwable) {
                // The error wording is chosen directly from the blocking argument as passed in.
                val action = if (blocking) "block" else "unblock"
                val errorMessage = "Failed to $action member for a comment"
                _events.send(Event.ShowErrorMessage(errorMessage))
                Log.e(TAG, errorMessage.withError(throwable))
            }
        }
    }

    companion object {
        private const val TAG = "StoryViewModel"

        /**
         * The constructor takes the story id, so the default factory cannot create this class.
         * This factory captures storyId for the initializer.
         */
        fun Factory(storyId: String) = viewModelFactory {
            initializer { StoryViewModel(storyId) }
        }
    }
}
