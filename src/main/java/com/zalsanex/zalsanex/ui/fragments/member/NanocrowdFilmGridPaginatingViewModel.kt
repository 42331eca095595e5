/*
 * Film grid list whose loader adds a custom Nanocrowd row, keyed by NANOCROWD_ID, once the page
 * with no next cursor has been added.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse

class NanocrowdFilmGridPaginatingViewModel : PaginatingViewModel<FilmSummary, AbstractPaginatedResponse.FilmsResponse>(
        object : PaginatingLoader<FilmSummary, AbstractPaginatedResponse.FilmsResponse>() {
            override fun lastPageAdded() {
                addItem(ModelItemCustom("Nanocrowd", NANOCROWD_ID))
            }

            override fun shouldInsertAds(): Boolean {
                // Also requires rows already in the list, so no ad is added while the list is
                // still empty.
                return super.shouldInsertAds() && items.value.isNotEmpty()
            }
        }
) {
    companion object {
        const val NANOCROWD_ID = -21
    }
}
