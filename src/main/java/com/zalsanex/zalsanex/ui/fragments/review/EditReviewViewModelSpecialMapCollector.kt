/*
 * A collector that casts each received value to InternalState, converts it with getInUIState and
 * passes it downstream. Values of other types throw ClassCastException.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import kotlinx.coroutines.flow.FlowCollector

internal class EditReviewViewModelSpecialMapCollector<T>(
    private val collector: FlowCollector<EditReviewViewModel.UIState>,
    private val viewModel: EditReviewViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val internalState = value as EditReviewViewModel.InternalState
        val uiState = viewModel.getInUIState(internalState)
        collector.emit(uiState)
    }
}
