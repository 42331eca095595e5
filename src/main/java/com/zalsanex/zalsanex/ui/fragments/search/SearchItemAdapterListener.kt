/*
 * Receives taps from search-term rows and the recent-searches header.
 */
package com.zalsanex.zalsanex.ui.fragments.search

import com.zalsanex.zalsanex.room.SearchTerm

interface SearchItemAdapterListener {
    fun performSearch(searchTerm: SearchTerm)
    fun tappedRecentSearches()
}
