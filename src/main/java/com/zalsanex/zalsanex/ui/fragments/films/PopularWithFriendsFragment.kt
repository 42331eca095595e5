/*
 * Loads a single twelve-film page sorted by popularity with friends this week. When the result is
 * empty, it tells a parent PopularFilmsListFragment.
 */
package com.zalsanex.zalsanex.ui.fragments.films

import android.content.Context
import android.os.Bundle
import com.zalsanex.api.om.ACursor
import com.zalsanex.api.services.om.FilmsRequest
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.client.FilmAPIClient
import com.zalsanex.zalsanex.ui.fragments.popular.PopularFilmsListFragment
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractFilmSummaryListFragment

class PopularWithFriendsFragment : AbstractFilmSummaryListFragment() {
    /**
     * Set to true when the first request starts and never reset. Later loadData calls, even with a
     * null cursor, start no new request.
     */
    private var loadedFirstPage = false

    /**
     * After the base empty state is shown, the parent is told only when it is a
     * PopularFilmsListFragment. Any other parent gets just the base behaviour.
     */
    override fun showEmpty() {
        super.showEmpty()
        if (parentFragment is PopularFilmsListFragment) {
            (parentFragment as PopularFilmsListFragment).noDataFound()
        }
    }

    override fun loadData(nextCursor: String?) {
        if (nextCursor == null && !loadedFirstPage) {
            val request =
                FilmsRequest()
            request.sort = FilmsRequest.Sort.FilmPopularityWithFriendsThisWeek
            request.perPage = 12
            request.cursor = ACursor(nextCursor)
            loadedFirstPage = true
            startObservable(FilmAPIClient.films(request))
        }
    }

    companion object {
        fun newInstance(
            grid: Boolean,
            context: Context
        ): PopularWithFriendsFragment {
            val args = Bundle()
            // Grid mode adds four columns. multiPageData is false either way, which matches the
            // single request in loadData.
            if (grid) {
                args.putInt("gridViewColumns", 4)
            }
            args.putString("sectionTitle", context.resources.getString(R.string.popular_with_friends))
            args.putBoolean("multiPageData", false)

            return PopularWithFriendsFragment().apply {
                arguments = args
            }
        }
    }

}
