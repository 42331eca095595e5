/*
 * Shows the fragment's adsIntro view when the emitted ads state allows ads, and hides it
 * otherwise.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.view.View

import com.zalsanex.zalsanex.services.AdsManager

import kotlinx.coroutines.flow.FlowCollector

class AdsIntroCollector(private val fragment: SignedInPopularFilmsFragment) :
    FlowCollector<AdsManager.State> {
    override suspend fun emit(state: AdsManager.State) {
        // When the binding is null, the safe calls turn this into a no-op.
        fragment._binding?.adsIntro?.visibility = if (state.canShowAds) View.VISIBLE else View.GONE
    }
}
