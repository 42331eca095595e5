/*
 * Wraps an untyped flow so that collecting it yields UIState values, handing each element to
 * UnsafeTransformCollector with the same view model.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UnsafeTransformFlow(
    private val flow: Flow<Any>,
    private val viewModel: FilterViewModel,
) : Flow<FilterViewModel.UIState> {
    /**
     * Collection runs in the caller's coroutine, with no buffering or context switch added here.
     */
    override suspend fun collect(collector: FlowCollector<FilterViewModel.UIState>) {
        flow.collect(UnsafeTransformCollector(collector, viewModel))
    }
}
