/*
 * Shows this week's most popular films as a grid by placing a child FilmsFragment inside the
 * inflated layout. Once the view exists, onViewCreated wires pull-to-refresh to the view model
 * from destinationViewModels and then adds the child fragment. The child gets a private requester
 * that turns each cursor into a films API call sorted by popularity this week. That call runs in
 * an Rx single, where a 200 status becomes a paginated response and the 400, 403 and 404 statuses
 * become thrown CommonThrowable values, so subscribers see failures as Rx errors.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.members.FilmsFragment
import com.zalsanex.zalsanex.util.destinationViewModels
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

class PopularFilmsGridFragment : Fragment() {

    private val viewModel by destinationViewModels<FilmGridPaginatingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.view_popular_films_grid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the content container the method returns early, so neither the refresh listener
        // nor the child fragment is set up.
        val content = view.findViewById<LinearLayout>(R.id.content) ?: return

        // Keeps layout transitions inside the content container from also animating its ancestors.
        content.layoutTransition.setAnimateParentHierarchy(false)

        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        refreshLayout?.setOnRefreshListener {
            viewModel.reload()
            // The spinner is hidden as soon as reload is requested, not when the reload finishes.
            refreshLayout.isRefreshing = false
        }

        loadContent()
    }

    private fun loadContent() {

        val filmsListFragment = FilmsFragment.newInstance(
            grid = true,
            memberRelationshipId = null,
            fadeWatchEnabled = false,
            requester = PopularThisWeekRequester()
        )

        // Using replace means a later call swaps the fragment in R.id.content instead of stacking
        // a second one.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.content, filmsListFragment)
            .commit()
    }

    // use this for getting popular films
    private class PopularThisWeekRequester: Requester<AbstractPaginatedResponse.FilmsResponse> {
        override fun getObservableRequest(cursor: String?): Observable<AbstractPaginatedResponse.FilmsResponse> {
            val queryParams = FilmsApi.FilmsQueryParams(
                cursor = cursor,
                sort = FilmsSort.FilmPopularityThisWeek
            )

            // rxSingle runs the suspending API call as a coroutine on subscription, and
            // toObservable turns its single result or error into an Observable.
            return rxSingle {
                val filmsAPI = ZalsanexAPIManager.shared().filmsAPI
                // getOrThrow rethrows a failed call inside the coroutine, so it reaches
                // subscribers as an error of the single.
                val filmsResult = filmsAPI.films(queryParams).getOrThrow()
                when (filmsResult) {
                    is FilmsApi.FilmsResponseStatus._200 -> AbstractPaginatedResponse.FilmsResponse(filmsResult.value)
                    is FilmsApi.FilmsResponseStatus._400 -> throw CommonThrowable.BadRequest(filmsResult.value)
                    is FilmsApi.FilmsResponseStatus._403 -> throw CommonThrowable.Forbidden(filmsResult.value)
                    is FilmsApi.FilmsResponseStatus._404 -> throw CommonThrowable.NotFound(filmsResult.value)
                }
            }.toObservable()
        }
    }
}
