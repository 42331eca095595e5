/*
 * Pages film summaries into a list, with a loader that skips ads until items exist.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse

open class FilmGridPaginatingViewModel : PaginatingViewModel<FilmSummary, AbstractPaginatedResponse.FilmsResponse>(Loader()) {

    class Loader : PaginatingLoader<FilmSummary, AbstractPaginatedResponse.FilmsResponse>() {

        override fun shouldInsertAds(): Boolean {
            // Both the base rule and a non-empty list are required for ads.
            return super.shouldInsertAds() && !items.value!!.isEmpty()
        }
    }

    var currentVisibleItem: Int = 0
}
