package com.zalsanex.zalsanex.ui.fragments.popular

class PopularRefreshCombiner(private val fragment: SignedInPopularFilmsFragment) {
    // Refreshes only while the player isn't visible; passes the player visibility on.
    suspend operator fun invoke(shouldRefresh: Boolean, videoPlayState: Boolean): Boolean {
        if (shouldRefresh && !videoPlayState) {
            fragment.popularViewModel.refresh()
        }

        return videoPlayState
    }
}
