/*
 * Forwards each emitted ad-visibility flag straight to the fragment's updateAdVisibility, one call
 * per emission.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import kotlinx.coroutines.flow.FlowCollector

class AdVisibilityCollector(private val fragment: SignedInPopularFilmsFragment) :
    FlowCollector<Boolean> {
    override suspend fun emit(isVisible: Boolean) {
        fragment.updateAdVisibility(isVisible)
    }
}
