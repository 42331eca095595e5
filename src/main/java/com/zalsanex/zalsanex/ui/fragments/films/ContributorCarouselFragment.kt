/*
 * Shows a carousel of film contributions by plugging a paginating view model into the
 * CarouselFragment base. The view model is not created here. It is looked up in the previous back
 * stack entry's store under the route's contributionId, so the carousel shares its items, paging
 * and visible position with the screen it was opened from. The overrides below supply the adapter,
 * page loading, the event stream and the visible index to the base class.
 */
package com.zalsanex.zalsanex.ui.fragments.films

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.toRoute
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmContribution
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.ui.fragments.contributor.FilmContributionsPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderViewEvent
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.item.FilmContributionCarouselRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.navigation.Route

import io.reactivex.Observable

class ContributorCarouselFragment :
    CarouselFragment<FilmContribution>() {

    private lateinit var adapter: FilmContributionCarouselRecyclerViewAdapter

    /**
     * This is lazy so the lookups run on first use, after navigation is set up. Each lookup fails
     * with a message if its back stack entry is missing.
     */
    private val viewModel by lazy {
        val navBackStackEntry =
            requireNotNull(findNavController().currentBackStackEntry) {
                "ContributorCarouselFragment requires a current back stack entry to retrieve the route."
            }

        val route = navBackStackEntry.toRoute<Route.ContributorCarousel>()

        requireNotNull(findNavController().previousBackStackEntry) {
            "ContributorCarouselFragment requires a previous back stack entry to retrieve the ViewModel."
        }.let {
            val viewModelProvider = ViewModelProvider(it)

            // Keying by contributionId keeps a separate view model per contribution in the same
            // store. If the key differs from the one the previous screen used, the provider
            // creates a new, empty view model.
            viewModelProvider[route.contributionId, FilmContributionsPaginatingViewModel::class.java]
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // The adapter starts from a copy of the items already loaded, so the carousel opens on the
        // same list.
        adapter = FilmContributionCarouselRecyclerViewAdapter(this, this, viewModel.getItemsCopy())
        return adapter
    }

    override fun loadMore() {
        viewModel.getNextPage()
    }

    override fun updateVisibleItem(index: Int) {
        viewModel.currentVisibleItem = index
    }

    override fun eventsObservable(): Observable<ListLoaderViewEvent<FilmContribution>> {
        return viewModel.viewEvents
    }

    override fun currentVisibleItem(): Int {
        return viewModel.currentVisibleItem
    }

    override fun filmSummaryFromItem(position: Int): FilmSummary? {
        val items = adapter.items

        // Out-of-range positions, for example -1 or items.size, return null instead of throwing.
        if (position < 0 || position >= items.size) return null

        val item = items[position]
        // Rows that are not ModelItemValue give null. Value rows are cast to FilmContribution and
        // reduced to their film.
        return if (item is ModelItemValue<*>) {
            (item.value as FilmContribution).film
        } else {
            null
        }
    }

    override fun items(): List<ModelItem<*>> {
        return adapter.items
    }
}
