/*
 * Adds per-contribution-type counts to the paginated list model. Each response first goes to the
 * base handler. Then the metadata becomes a type-to-count map. Each relationship whose type has a
 * non-zero count publishes watches, likes, that count and a watched percentage to LiveData for
 * observers.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zalsanex.api.om.ACursor
import com.zalsanex.api.om.AFilmContribution
import com.zalsanex.api.services.om.FilmContributionsResponse
import com.zalsanex.om.ContributionType

class FilmContributionsPaginatingViewModel : PaginatingViewModel<AFilmContribution, FilmContributionsResponse>() {
    private val _watches = MutableLiveData<Int>()
    private val _likes = MutableLiveData<Int>()
    private val _totalFilmCount = MutableLiveData<Int>()
    private val _percentWatched = MutableLiveData<Int>()

    val watches: LiveData<Int>
        get() = _watches
    val likes: LiveData<Int>
        get() = _likes
    val totalFilmCount: LiveData<Int>
        get() = _totalFilmCount
    val percentWatched: LiveData<Int>
        get() = _percentWatched

    /**
     * Read-only view of the inherited cursor, read again on every access.
     */
    val currentCursor: ACursor
        get() = cursor

    var currentVisibleItem: Int = 0

    override fun handleResponseBody(body: FilmContributionsResponse?) {
        // Runs before any early return, so paging state updates even when the counts cannot be
        // read.
        super.handleResponseBody(body)

        if (body == null) {
            return
        }

        val relationships = body.relationships
        val metadata = body.metadata
        if (relationships == null || metadata == null) {
            return
        }

        // The filtered count wins when present: a total of 500 with a filtered count of 120 stores
        // 120. A repeated type keeps its last entry.
        val contributionTotals = HashMap<ContributionType, Int>()
        for (md in metadata) {
            val totalCount = md.data.totalFilmCount
            val filteredCount = md.data.filteredFilmCount
            if (filteredCount != null) {
                contributionTotals[md.type] = filteredCount
            } else {
                contributionTotals[md.type] = totalCount
            }
        }

        for (group in relationships) {
            for (onRelationship in group.relationships) {
                val total = contributionTotals[onRelationship.type]
                // Skipping zero totals also keeps the percentage below from dividing by zero.
                if (total == null || total == 0) {
                    continue
                }

                // Every match overwrites all four values, so observers keep the last match across
                // all groups.
                _watches.value = onRelationship.relationship.counts.watches
                _likes.value = onRelationship.relationship.counts.likes
                _totalFilmCount.value = total
                // Integer division truncates: 37 watches of 150 gives 3700 / 150 = 24.
                _percentWatched.value = (onRelationship.relationship.counts.watches * 100) / total
            }
        }
    }

    override fun shouldInsertAds(): Boolean {
        // Ads are only inserted while the list has no items yet
        return super.shouldInsertAds() && this.items.size == 0
    }
}
