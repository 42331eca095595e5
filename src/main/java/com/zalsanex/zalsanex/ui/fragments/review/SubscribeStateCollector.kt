/*
 * Applies each subscribed flag to the fragment's subscribe menu item, and drops the value entirely
 * while that item is null.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import kotlinx.coroutines.flow.FlowCollector

private class SubscribeStateCollector(private val fragment: ReviewFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.subscribeMenuItem?.let { with(fragment) { it.updateSubscribeButton(value) } }
    }
}
