/*
 * Fetches the video store library with its primary items through the shared API manager and folds
 * the Result into the videoStoreLibrary slice of internalState. Failures are logged before being
 * passed to handleError.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.util.Log

import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_libraryWithPrimaryItems
import kotlinx.coroutines.flow.update

suspend fun PopularViewModel.loadVideoStoreLibraryState(refresh: Boolean?) {
    val videoStoreAPI = ZalsanexAPIManager.shared().videoStoreAPI
    // refresh is passed on unchanged, null included, so its meaning is set by
    // lb_libraryWithPrimaryItems.
    val result = videoStoreAPI.lb_libraryWithPrimaryItems(refresh)
    internalState.update { state ->
        val videoStoreLibraryState = result.fold(
            onFailure = { error ->
                Log.d("PopularViewModel \uD83D\uDE1C", "Error occurred while loading video store library: $error")
                state.videoStoreLibrary.handleError(error)
            },
            onSuccess = { response ->
                state.videoStoreLibrary.handleSuccess(response)
            }
        )
        state.copy(videoStoreLibrary = videoStoreLibraryState)
    }
}
