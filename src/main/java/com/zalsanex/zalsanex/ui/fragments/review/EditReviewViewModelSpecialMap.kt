/*
 * A Flow that turns each InternalState from upstream into a UIState through the view model's
 * getInUIState, computed as values arrive.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EditReviewViewModelSpecialMap(
    private val upstream: Flow<EditReviewViewModel.InternalState>,
    private val viewModel: EditReviewViewModel
) : Flow<EditReviewViewModel.UIState> {

    override suspend fun collect(collector: FlowCollector<EditReviewViewModel.UIState>) {
        upstream.collect(EditReviewViewModelSpecialMapCollector(collector, viewModel))
    }
}
