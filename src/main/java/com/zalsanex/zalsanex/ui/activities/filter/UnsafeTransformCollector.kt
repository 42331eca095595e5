/*
 * Turns each value collected upstream into a UIState by converting its builder with the view model
 * and emitting the result downstream.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import kotlinx.coroutines.flow.FlowCollector

internal class UnsafeTransformCollector<T>(
    private val unsafeFlow: FlowCollector<FilterViewModel.UIState>,
    private val viewModel: FilterViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not UIStateData fails this cast, and the loading flag and poster mode
        // are ignored.
        val (builder) = value as FilterViewModel.UIStateData
        unsafeFlow.emit(with(viewModel) { builder.toUIState() })
    }
}
