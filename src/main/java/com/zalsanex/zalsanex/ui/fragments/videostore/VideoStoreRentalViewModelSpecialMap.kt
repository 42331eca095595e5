/*
 * Turns a flow of member states into one that emits each signed-in state unchanged and null for
 * any other state, one value per upstream value.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VideoStoreRentalViewModelSpecialMap(
    private val upstream: Flow<CurrentMemberManager.State>,
) : Flow<CurrentMemberManager.State.SignedIn?> {
    override suspend fun collect(collector: FlowCollector<CurrentMemberManager.State.SignedIn?>) {
        // Each call to collect starts a new collection of upstream.
        upstream.collect(
            VideoStoreRentalViewModelSpecialMapCollector<CurrentMemberManager.State>(collector),
        )
    }
}
