/*
 * Sits between a relationship flow and a Boolean collector, forwarding only each relationship's
 * subscribed flag, one emission per relationship.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.ReviewRelationship

import kotlinx.coroutines.flow.FlowCollector

internal class SubscribeMapCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<ReviewRelationship> {
    override suspend fun emit(value: ReviewRelationship) {
        collector.emit(value.subscribed)
    }
}
