/*
 * Keeps one story's details, its statistics and the viewer's relationship to it in state flows,
 * each mirrored as LiveData, and loads all three when a new story id is assigned. Every network
 * call runs in a flow moved to the IO dispatcher, and the collected result is written into the
 * matching state flow. Failures are logged and leave the previous value in place. Subscription
 * toggling and comment policy changes send update requests, store the object the server returns,
 * and report one-off outcomes through the events flow. Each public action returns without doing
 * anything until storyId is set.
 */
package com.zalsanex.zalsanex.ui.activities.story

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.Story
import com.zalsanex.api.model.StoryRelationship
import com.zalsanex.api.model.StoryRelationshipUpdateRequest
import com.zalsanex.api.model.StoryStatistics
import com.zalsanex.api.model.StoryUpdateRequest
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.asNullable
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class StoryViewModel : ViewModel() {
    companion object {
        const val TAG = "📄 Story VM"
    }

    /**
     * Reloads only when the id actually changes, so assigning the same id twice fetches once.
     * Assigning null stores it, but loadContents then returns early and leaves the old story data
     * in the flows.
     */
    var storyId: String? = null
        set(value) {
            if (field != value) {
                field = value
                loadContents()
            }
        }

    internal val storyFlow = MutableStateFlow<Story?>(null)
    val story = storyFlow.asLiveData()

    internal val storyRelationshipFlow = MutableStateFlow<StoryRelationship?>(null)
    val storyRelationship = storyRelationshipFlow.asLiveData()

    internal val storyStatisticsFlow = MutableStateFlow<StoryStatistics?>(null)
    val storyStatistics = storyStatisticsFlow.asLiveData()

    /**
     * State flows always hold a value, so this emits a pair straight away, starting as two nulls,
     * and again whenever either side changes.
     */
    val storyAndRelationship = storyFlow
        .combine(storyRelationshipFlow) { story, relationship ->
            Pair(story, relationship)
        }
        .asLiveData()

    /**
     * isHandled is mutable so that an observer can mark an event as consumed. LiveData redelivers
     * the latest value to a new observer, so the flag is what tells a repeat apart.
     */
    sealed class Event(
        var isHandled: Boolean
    ) {
        object LoadingStarted : Event(isHandled = false)

        data class StorySubscriptionChanged(
            val isSubscribed: Boolean
        ) : Event(isHandled = false)

        data class StoryCommentPolicyUpdateFailed(
            val message: String
        ) : Event(isHandled = false)
    }

    /**
     * A state flow skips a value equal to its current one, so two identical data-class events in a
     * row reach observers only once. For example, StorySubscriptionChanged(true) sent twice is
     * delivered a single time.
     */
    internal val eventsFlow = MutableStateFlow<Event>(Event.LoadingStarted)
    val events = eventsFlow.asLiveData()

    // Story, statistics and relationship are fetched independently on the IO dispatcher.
    private fun loadContents() {
        val storyId = this.storyId ?: return
        // The three loads are separate coroutines, so a failure in one is handled by its own catch
        // and does not cancel the others. They may finish in any order.
        viewModelScope.launch {
            // flowOn moves only the upstream API call to IO, while the collect block runs on the
            // view model scope's dispatcher.
            flow<Story> {
                val api = ZalsanexAPIManager.shared().storiesAPI
                val result = api.getStory(storyId).getOrElse { error ->
                    SystemStatusManager.checkStatus()
                    throw error
                }
                when (result) {
                    is StoriesApi.GetStoryResponseStatus._200 -> emit(result.value)
                    is StoriesApi.GetStoryResponseStatus._404 -> throw CommonThrowable.NotFound(result.value)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { error -> Log.w(TAG, "Error fetching story details".withError(error)) }
                .collect { story -> storyFlow.value = story }
        }
        viewModelScope.launch {
            flow<StoryStatistics?> { fetchStoryStatistics(storyId) }
                .flowOn(Dispatchers.IO)
                .catch { error -> Log.w(TAG, "Error fetching story statistics".withError(error)) }
                .collect { statistics -> storyStatisticsFlow.value = statistics }
        }
        viewModelScope.launch {
            flow<StoryRelationship> {
                val api = ZalsanexAPIManager.shared().storiesAPI
                val result = api.myRelationshipToStory(storyId).getOrElse { error ->
                    SystemStatusManager.checkStatus()
                    throw error
                }
                // A 403 or a 404 is thrown, so the relationship keeps its previous value, which is
                // null on the first load.
                when (result) {
                    is StoriesApi.MyRelationshipToStoryResponseStatus._200 -> emit(result.value)
                    is StoriesApi.MyRelationshipToStoryResponseStatus._403 -> throw CommonThrowable.Forbidden(result.value)
                    is StoriesApi.MyRelationshipToStoryResponseStatus._404 -> throw CommonThrowable.NotFound(result.value)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { error -> Log.w(TAG, "Error loading your story relationship".withError(error)) }
                .collect { relationship -> storyRelationshipFlow.value = relationship }
        }
    }

    fun reloadStatistics() {
        val storyId = this.storyId ?: return
        viewModelScope.launch {
            flow<StoryStatistics?> { fetchStoryStatistics(storyId) }
                .flowOn(Dispatchers.IO)
                .catch { error -> Log.w(TAG, "Error fetching story statistics".withError(error)) }
                .collect { statistics -> storyStatisticsFlow.value = statistics }
        }
    }

    fun toggleSubscribed() {
        val storyId = this.storyId ?: return
        val currentState = storyRelationshipFlow.value
        // This holds the current subscription state, and a missing relationship counts as
        // unsubscribed. The request asks for the opposite, so a current value of true sends false.
        val newSubscriptionState = currentState?.subscribed == true
        val subscriptionChange = StoryRelationshipUpdateRequest(
            subscribed = (!newSubscriptionState).asNullable()
        )
        viewModelScope.launch {
            flow<StoryRelationship> {
                val api = ZalsanexAPIManager.shared().storiesAPI
                val result = api.updateMyRelationshipToStory(storyId, subscriptionChange).getOrElse { error ->
                    SystemStatusManager.checkStatus()
                    throw error
                }
                // Any status other than 200 becomes an IllegalStateException carrying the status
                // text, which the catch below logs.
                when (result) {
                    is StoriesApi.UpdateMyRelationshipToStoryResponseStatus._200 -> emit(result.value.data)
                    else -> throw IllegalStateException(result.toString())
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { error -> Log.w(TAG, "Error updating your story subscription".withError(error)) }
                .collect { relationship ->
                    storyRelationshipFlow.value = relationship
                    // The event uses the subscription state the server returned, not the one
                    // requested.
                    eventsFlow.value = Event.StorySubscriptionChanged(relationship.subscribed)
                }
        }
    }

    fun updateStoryCommentPolicy(newCommentPolicy: CommentPolicy?) {
        val storyId = this.storyId ?: return
        val storyUpdateRequest = StoryUpdateRequest(newCommentPolicy.asNullable())
        viewModelScope.launch {
            flow<Story> {
                val api = ZalsanexAPIManager.shared().storiesAPI
                val result = api.updateStory(storyId, storyUpdateRequest).getOrElse { error ->
                    SystemStatusManager.checkStatus()
                    throw error
                }
                when (result) {
                    is StoriesApi.UpdateStoryResponseStatus._200 -> emit(result.value.data)
                    else -> throw IllegalStateException(result.toString())
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { error ->
                    Log.w(TAG, "Error updating story comment policy".withError(error))
                    // Unlike the other calls, this failure is also reported as an event, and a
                    // missing message becomes an empty string.
                    eventsFlow.value = Event.StoryCommentPolicyUpdateFailed(error.localizedMessage.orEmpty())
                }
                .collect { story -> storyFlow.value = story }
        }
    }
}
