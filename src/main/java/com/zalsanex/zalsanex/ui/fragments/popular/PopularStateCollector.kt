/*
 * Draws each emitted popular-screen state onto the fragment's view binding. A loading state shows
 * only the spinner. A main state shows the content and decides, section by section, whether to
 * show it and which items to give to the fragment's adapters. The collector reads the adapters,
 * the grid column count and the banner setup from the fragment, and ignores states once the
 * binding is gone. Each emission sets every section's visibility again, so a section whose data
 * empties out in a later state is hidden again.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.content.Intent
import android.view.View
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.canAccessVideoStore
import com.zalsanex.zalsanex.openExternalURL
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.upgrade.UpgradeActivity
import com.zalsanex.zalsanex.ui.item.FilmSummaryListAdapter
import com.zalsanex.zalsanex.ui.item.LogEntryListAdapter
import com.zalsanex.zalsanex.ui.item.PopularFilmsGridAdapter
import com.zalsanex.zalsanex.ui.item.VideoStoreProductListAdapter
import com.zalsanex.zalsanex.ui.item.YourRentalsListAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.zalsanex.zalsanex.ui.composables.components.FeaturedTrailer

/**
 * Renders [PopularViewModel.UIState] onto the fragment's view binding:
 * shows or hides each section depending on its data and submits the
 * items to the section adapters.
 */
internal class PopularStateCollector(
    private val fragment: SignedInPopularFilmsFragment,
    private val scope: CoroutineScope,
) : FlowCollector<PopularViewModel.UIState> {

    override suspend fun emit(state: PopularViewModel.UIState) {
        // A null binding means the fragment's view no longer exists, so the state is dropped
        // rather than rendered.
        val binding = fragment._binding ?: return

        when (state) {
            is PopularViewModel.UIState.InitialLoading -> {
                binding.contentScrollView.gone()
                binding.activityIndicator.start()
                binding.activityIndicator.visible()
            }

            is PopularViewModel.UIState.MainView -> {
                binding.contentScrollView.visible()
                binding.activityIndicator.gone()
                binding.activityIndicator.stop()
                // The swipe indicator is only ever cleared here, never set, so while a refresh is
                // still running it stays as the user's pull left it.
                if (!state.isRefreshing) {
                    binding.popularFilmsSignedInSwipeRefresh.isRefreshing = false
                }

                // YEAR IN REVIEW BANNER
                if (state.showYIRBanner && binding.yirBanner.visibility != View.VISIBLE) {
                    fragment.configureYearInReviewBanner(binding)
                }
                binding.yirBanner.visibility = if (state.showYIRBanner) View.VISIBLE else View.GONE

                // YOUR RENTALS
                state.rentals?.takeIf { it.isNotEmpty() }?.let { rentals ->
                    binding.yourRentalsLayout.visibility = if (rentals.isNotEmpty()) View.VISIBLE else View.GONE
                    binding.yourRentalsTitle.text = fragment.getString(R.string.video_store_your_rentals)
                    fragment.yourRentalsAdapter.submitList(rentals.map { YourRentalsListAdapter.Item(it) })
                } ?: run {
                    // Reached when rentals is null or empty, so the section stays hidden until
                    // there is at least one rental.
                    binding.yourRentalsLayout.gone()
                }

                // NEW FROM FRIENDS
                val newFromFriends = state.newFromFriends
                // Visibility follows the list, but the adapter still gets the list when it is
                // empty, which clears items from an earlier state.
                binding.newFromFriendsLayout.visibility = if (newFromFriends.isNotEmpty() == true) View.VISIBLE else View.GONE
                binding.newFromFriendsTitle.text = fragment.getString(R.string.new_from_friends)
                fragment.newFromFriendsAdapter.submitList(newFromFriends.map { LogEntryListAdapter.Item(it) })

                // VIDEO STORE PRODUCTS
                state.videoStoreHomeData?.takeIf { CurrentMemberManager.canAccessVideoStore }?.let { shpData ->
                    binding.videoStoreProductsLayout.visibility = if (shpData.products.isNotEmpty()) View.VISIBLE else View.GONE
                    // Reached only when home data is present and the member can access the video
                    // store; the title and description come from the server data, not from
                    // resources.
                    binding.videoStoreProductsTitle.text = shpData.title
                    binding.videoStoreProductsDescription.text = shpData.description
                    fragment.videoStoreProductsAdapter.submitList(shpData.products.map { VideoStoreProductListAdapter.Item(it) })
                } ?: run {
                    // Hidden when there is no home data or no access, even if data for the section
                    // arrived.
                    binding.videoStoreProductsLayout.gone()
                }

                // POPULAR THIS WEEK
                val popularFilms = state.popularFilms
                binding.popularThisWeekLayout.visibility = if (popularFilms.isNotEmpty() == true) View.VISIBLE else View.GONE
                binding.popularThisWeekTitle.text = fragment.getString(R.string.popular_this_week)
                // The grid and list recycler views are switched as a pair, so only one of them
                // shows the popular films.
                if (state.showPopularFilmsInGrid) {
                    binding.popularThisWeekRecyclerView.gone()
                    binding.popularThisWeekGridRecyclerView.visible()
                    // With video store access the grid is limited to three rows.
                    val items = popularFilms.map { PopularFilmsGridAdapter.Item(it) }
                    val capped = if (CurrentMemberManager.canAccessVideoStore) {
                        // For example, with 4 columns the grid keeps at most 12 films, and without
                        // video store access it shows every film in the state.
                        val totalItems = fragment.popularFilmsGridColumnCount * 3
                        items.take(totalItems)
                    } else {
                        items
                    }
                    fragment.popularFilmsGridAdapter.submitList(capped)
                } else {
                    binding.popularThisWeekRecyclerView.visible()
                    binding.popularThisWeekGridRecyclerView.gone()
                    // The list layout is never capped, whatever the member's access.
                    fragment.popularFilmsAdapter.submitList(popularFilms.map { FilmSummaryListAdapter.Item(it) })
                }

                // POPULAR WITH FRIENDS
                val popularWithFriends = state.popularWithFriends
                binding.popularWithFriendsLayout.visibility = if (popularWithFriends.isNotEmpty() == true) View.VISIBLE else View.GONE
                binding.popularWithFriendsTitle.text = fragment.getString(R.string.popular_with_friends)
                // As with the other sections, an empty list hides the layout and clears the
                // adapter.
                fragment.popularWithFriendsAdapter.submitList(popularWithFriends.map { FilmSummaryListAdapter.Item(it) })

                // FEATURED TRAILER → Compose view
                val featuredTrailer = state.featuredTrailer
                // A null trailer hides the Compose view; otherwise its content is set again on
                // every main-state emission.
                if (featuredTrailer != null) {
                    binding.adComposeView.visible()
                    // setContent replaces the earlier composition, and the callbacks use the
                    // fragment's context to open the upgrade screen or an external link.
                    binding.adComposeView.setContent {
                        FeaturedTrailer(
                            item = featuredTrailer.value,
                            adBadgeClicked = {
                                val intent = Intent(fragment.context, UpgradeActivity::class.java)
                                fragment.context?.startActivity(intent)
                            },
                            openLink = { fragment.openExternalURL(it) },
                            posterTapped = { fragment.openExternalURL(it) },
                        )
                    }
                } else {
                    binding.adComposeView.gone()
                }
            }
        }
    }
}

/**
 * Small visibility helpers that are private to this file and used for the loading and section
 * toggles above.
 */
private fun View.gone() { visibility = View.GONE }

private fun View.visible() { visibility = View.VISIBLE }
