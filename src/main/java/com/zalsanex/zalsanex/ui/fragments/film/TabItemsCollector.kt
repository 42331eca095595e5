/*
 * Applies each tab state from the view model: selects the matching tab with the listener muted,
 * sets the section title from the tab id, and hands the items to the adapter wrapped as
 * Adapter.Item.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilmReviewsBinding
import kotlinx.coroutines.flow.FlowCollector

internal class TabItemsCollector(
        private val fragment: FilmReviewsWithTabsFragment,
        private val binding: FragmentFilmReviewsBinding
) : FlowCollector<FilmReviewsWithTabsViewModel.TabItems> {

    override suspend fun emit(items: FilmReviewsWithTabsViewModel.TabItems) {

        // Muting stops select() from calling selectTab on the view model during this update.
        fragment.tabSelectionListener.enabled = false
        fragment.tabWithId(items.tabId)?.select()
        fragment.tabSelectionListener.enabled = true

        // Any unmatched tab id falls back to the generic reviews title.
        binding.sectionTitle.text = when (items.tabId) {
            R.id.tab_item_popular -> fragment.getString(R.string.popular_reviews)
            R.id.tab_item_friends -> fragment.getString(R.string.friends_reviews)
            R.id.tab_item_you -> fragment.getString(R.string.your_reviews)
            R.id.tab_item_liked -> fragment.getString(R.string.liked_reviews)
            else -> fragment.getString(R.string.reviews)
        }

        fragment.adapter.submitList(items.items.map { Adapter.Item(it) })
    }
}
