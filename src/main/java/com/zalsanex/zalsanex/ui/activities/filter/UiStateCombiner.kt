/*
 * Bundles a request builder, a loading flag and a poster mode into one FilterViewModel.UIStateData
 * through an invocable suspend operator.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import com.zalsanex.api.model.PosterMode
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder

internal class UiStateCombiner {
    suspend operator fun invoke(
        builder: RequestBuilder<*>,
        viewLoading: Boolean,
        posterMode: PosterMode,
    ) = FilterViewModel.UIStateData(builder, viewLoading, posterMode)
}
