/*
 * Logs a failed comments load at debug level. It emits no event and changes no view model state.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import android.util.Log

internal class LoadErrorHandler(private val viewModel: StoryCommentsViewModel) {

    suspend fun handle(e: Throwable) {
        Log.d(viewModel.TAG, "Error occurred while handling request: " + e)
    }
}
