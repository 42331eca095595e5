/*
 * Loads a single page of films sorted by popularity this week into the shared film summary list.
 * newInstance decides whether the list shows as a four-column grid.
 */
package com.zalsanex.zalsanex.ui.fragments.films

import android.content.Context
import android.os.Bundle
import com.zalsanex.api.om.ACursor
import com.zalsanex.api.services.om.FilmWhereClauseEnum
import com.zalsanex.api.services.om.FilmsRequest
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.client.FilmAPIClient
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractFilmSummaryListFragment

class PopularThisWeekFragment : AbstractFilmSummaryListFragment() {

    override fun loadData(nextCursor: String?) {
        // Only the first page is fetched. Any non-null cursor returns here, so the cursor set
        // below is always ACursor(null).
        if (nextCursor != null) return
        val request = FilmsRequest()
        request.sort = FilmsRequest.Sort.FilmPopularityThisWeek
        HashSet<FilmWhereClauseEnum>().also {
            it.add(FilmWhereClauseEnum.FeatureLength)
        }
        request.cursor = ACursor(nextCursor)
        startObservable(FilmAPIClient.films(request))
    }

    companion object {
        fun newInstance(
            grid: Boolean,
            context: Context
        ): PopularThisWeekFragment {
            val args = Bundle()
            // Grid mode sets four columns and marks the data as multi-page. List mode marks it
            // single-page and adds the ARG_POPULAR_THIS_WEEK flag instead.
            if (grid) {
                args.putInt("gridViewColumns", 4)
                args.putBoolean("multiPageData", true)
            } else {
                args.putBoolean("multiPageData", false)
                args.putBoolean("ARG_POPULAR_THIS_WEEK", true)
            }
            args.putString("sectionTitle", context.resources.getString(R.string.popular_this_week))

            return PopularThisWeekFragment().apply {
                arguments = args
            }
        }
    }

}
