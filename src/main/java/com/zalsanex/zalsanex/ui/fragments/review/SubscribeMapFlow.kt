/*
 * Each collect call starts a fresh collection of the wrapped relationship flow, passing items
 * through SubscribeMapCollector to the caller's collector.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.ReviewRelationship

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each review relationship to its subscribed state.
private class SubscribeMapFlow(
    private val flow: Flow<ReviewRelationship>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(SubscribeMapCollector(collector))
    }
}
