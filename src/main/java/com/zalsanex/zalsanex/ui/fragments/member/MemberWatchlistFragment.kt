/*
 * Shows one member's watchlist as a film grid, built around a WatchlistRequester made from the
 * required memberId argument. onViewCreated assigns requester and originalRequest before
 * super.onViewCreated, because createFilmsFragment hands requester to the child fragment and the
 * property is lateinit. A sort stored per member through WatchlistSortViewModel can then override
 * the builder's sort and trigger a reload. The toolbar's filter action opens a filter activity.
 * Its result either swaps in a new builder, saving or deleting the stored sort, or restores the
 * original request.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.WatchlistRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.builder.WatchlistRequestBuilder
import com.zalsanex.zalsanex.room.WatchlistSort
import com.zalsanex.zalsanex.room.WatchlistSortViewModel
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.film.AbstractFilmsFragmentHost
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.fragments.members.WatchlistFilmsFragment
import com.zalsanex.zalsanex.util.getSafeSerializable

class MemberWatchlistFragment : AbstractFilmsFragmentHost() {

    override lateinit var requester: WatchlistRequester

    /**
     * Snapshot of the global fade-watched flag, so a filter result counts as a change when only
     * that setting moved, even if the builder is equal.
     */
    private var fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
    /**
     * The requester's builder as first constructed, restored when the filter screen reports a
     * reset.
     */
    private lateinit var originalRequest: WatchlistRequestBuilder
    private lateinit var memberId: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing memberId argument stops the fragment here with an exception rather than
        // loading some other list.
        memberId = arguments?.getString("memberId")
            ?: throw IllegalStateException("Member ID not found.")
        val memberShortName: String? = arguments?.getString("memberShortName")

        requester = WatchlistRequester(memberId)
        originalRequest = requester.builder

        super.onViewCreated(view, savedInstanceState)

        // rememberSort is true only when a stored row exists for this member. A row whose sort is
        // null leaves the builder's sort null. Reload runs only when a row was found.
        watchlistSortViewModel.watchlistSort(memberId) { watchlistSort ->
            requester.builder.rememberSort = watchlistSort != null
            if (watchlistSort != null) {
                requester.builder.sort =
                    watchlistSort.sort?.let { PaginatedRequestSort.WatchlistSort(it) }
                viewModel.reload()
            }
        }
        // The current member's own watchlist is tracked as a separate screen from another member's
        // watchlist.
        setTrackingScreen(
            if (memberId == CurrentMemberManager.memberId) TrackScreen.MyWatchlist
            else TrackScreen.Member.Watchlist(memberId)
        )

        binding?.apply {
            // The possessive short name gets " Watchlist" appended and is wrapped to keep
            // left-to-right order. With no short name the title is plain "Watchlist".
            toolbarInclude.toolbar.title =
                if (memberShortName != null) {
                    StringTransformations.enforceLeftToRight(
                        StringTransformations.possessify(memberShortName) + " Watchlist"
                    )
                } else {
                    "Watchlist"
                }

            toolbarInclude.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
            // The carousel menu is inflated only when a member is signed in.
            toolbarInclude.toolbar.inflateMenu(
                if (CurrentMemberManager.memberId != null)
                    R.menu.filter_carousel_films
                else R.menu.filter_films
            )
            toolbarInclude.toolbar.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_filter -> {
                        // The Watchlist filter type is offered only on the viewer's own watchlist.
                        // Other members' lists pass null.
                        val filterTypes = if (memberId == CurrentMemberManager.memberId) {
                            listOf(FilterType.Watchlist)
                        } else {
                            null
                        }
                        filters.launch(
                            getFilterIntent(requester.builder, filterTypes, true)
                        )
                        true
                    }

                    R.id.action_carousel -> {
                        // With no signed-in member the click is reported as not handled.
                        if (CurrentMemberManager.memberId == null) {
                            false
                        } else {
                            showCarousel()
                            true
                        }
                    }

                    else -> false
                }
            }
        }
    }

    /**
     * Resolved lazily on first access, which happens in onViewCreated, when the fragment is
     * already attached.
     */
    private val watchlistSortViewModel: WatchlistSortViewModel by viewModels()

    override fun createFilmsFragment(): Fragment {
        return WatchlistFilmsFragment.newInstance(
            grid = true,
            memberRelationshipId = relationshipMemberId,
            fadeWatchEnabled = fadeWatchEnabled,
            requester = requester,
        )
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the fragment is created, as the Activity Result API requires.
     */
    private val filters = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                result.data?.extras?.getSafeSerializable(
                    "requestBuilder",
                    WatchlistRequestBuilder::class.java
                )?.let {
                    // If neither the builder nor the fade setting changed, the content is left as
                    // it is.
                    if (it != requester.builder || fadeWatched != Data.getBoolean("GLOBAL_FADE_WATCHED")) {
                        requester.builder = it
                        // Keeping the sort stores it for this member, so the callback in
                        // onViewCreated applies it next time. Otherwise the row is deleted and
                        // later loads use the default.
                        if (requester.builder.rememberSort) {
                            watchlistSortViewModel.insert(
                                WatchlistSort(
                                    memberId = memberId,
                                    sort = requester.builder.sort?.value,
                                )
                            )
                        } else {
                            watchlistSortViewModel.delete(memberId)
                        }
                        resetContent()
                    }
                }
                // The snapshot is refreshed after every OK result, whether or not anything was
                // applied.
                fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
            }

            // Filters were reset: go back to the original request
            2 -> {
                // A reset restores the initial builder but leaves any stored sort row untouched.
                requester.builder = originalRequest
                resetContent()
            }
        }
    }
}
