/*
 * Forwards user tab selections to the view model by tab id unless enabled is false, which the
 * collectors set while changing tabs themselves.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.google.android.material.tabs.TabLayout

class TabSelectionListener(
        private val fragment: FilmReviewsWithTabsFragment
) : TabLayout.OnTabSelectedListener {

    var enabled = true

    override fun onTabSelected(tab: TabLayout.Tab) {
        if (!enabled) return
        fragment.filmReviewsViewModel.selectTab(tab.id)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }
}
