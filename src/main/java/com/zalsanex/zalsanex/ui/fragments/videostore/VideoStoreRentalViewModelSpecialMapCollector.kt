/*
 * Takes upstream member states, narrows each one to its signed-in form or null, and passes it to
 * the wrapped collector in arrival order.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.FlowCollector

class VideoStoreRentalViewModelSpecialMapCollector<T>(
    private val collector: FlowCollector<CurrentMemberManager.State.SignedIn?>,
) : FlowCollector<T> {
    // Signed-in states are passed on, any other state becomes null.
    override suspend fun emit(value: T) {
        // Each value must be a State, or this cast throws ClassCastException.
        val state = value as CurrentMemberManager.State
        collector.emit(state as? CurrentMemberManager.State.SignedIn)
    }
}
