/*
 * Fetches stories for the given query and, on a 200, publishes them to the member profile view
 * model's story state. Error statuses and failed calls are logged and leave the current stories as
 * they were.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.util.Log

import com.zalsanex.api.StoriesApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

internal suspend fun MemberProfileViewModel.loadRecentStories(params: StoriesApi.StoriesQueryParams) {
    // Error statuses arrive as successful responses. Only a failure of the call itself reaches
    // onFailure.
    ZalsanexAPIManager.shared().storiesAPI.stories(params)
        .onSuccess { response ->
            when (response) {
                is StoriesApi.StoriesResponseStatus._200 -> {
                    // Replaces the whole list, so earlier results are dropped rather than merged.
                    _stories.value = response.value.items
                }
                is StoriesApi.StoriesResponseStatus._400 ->
                    Log.w("Member Profile VM", "Get stories failed".withError(response.value))
                is StoriesApi.StoriesResponseStatus._404 ->
                    Log.w("Member Profile VM", "Get stories failed".withError(response.value))
            }
        }
        .onFailure {
            // Refresh the service status before reporting the failure
            SystemStatusManager.checkStatus()
            Log.w("Member Profile VM", "Get stories failed".withError(it))
        }
}
