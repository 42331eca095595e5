/*
 * Waits the given number of milliseconds, then collects the periodic comments flow into a
 * CommentsUpdateCollector. invoke stays suspended for as long as that collection runs.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import kotlinx.coroutines.delay

internal class StartUpdatingCommentsBlock(
    private val afterMillis: Long,
    private val viewModel: StoryCommentsViewModel
) {

    suspend fun invoke() {
        delay(afterMillis)
        viewModel.regularlyFetchedCommentsFlow().collect(
            CommentsUpdateCollector(viewModel)
        )
    }
}
