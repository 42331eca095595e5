/*
 * Narrows a member state flow to signed-in states by collecting the source through the filtering
 * collector. Each collect call starts its own collection of the source.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import com.zalsanex.zalsanex.services.CurrentMemberManager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VideoStorePaymentViewModelSpecialFilterFlow(private val source: Flow<CurrentMemberManager.State>) : Flow<CurrentMemberManager.State> {
    override suspend fun collect(collector: FlowCollector<CurrentMemberManager.State>) {
        source.collect(VideoStorePaymentViewModelSpecialFilterCollector(collector))
    }
}
