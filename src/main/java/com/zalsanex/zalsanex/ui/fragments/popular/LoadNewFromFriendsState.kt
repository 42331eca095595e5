/*
 * Calls loadNewFromFriends for the member and folds the Result into the newFromFriends slice of
 * internalState. Failures are logged and handed to handleError rather than thrown, and copy leaves
 * every other slice as it was.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.util.Log
import kotlinx.coroutines.flow.update

suspend fun PopularViewModel.loadNewFromFriendsState(memberId: String) {
    val result = loadNewFromFriends(memberId)
    internalState.update { state ->
        val newFromFriendsState = result.fold(
            onFailure = { error ->
                Log.d("PopularViewModel \uD83D\uDE1C", "Error occurred while loading new from friends: $error")
                state.newFromFriends.handleError(error)
            },
            onSuccess = { response ->
                state.newFromFriends.handleSuccess(response)
            }
        )
        state.copy(newFromFriends = newFromFriendsState)
    }
}
