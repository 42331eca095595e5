/*
 * Wraps a downstream collector. The check in emit tests each value's runtime type, so for any T
 * the downstream never receives other values.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import com.zalsanex.zalsanex.services.CurrentMemberManager

import kotlinx.coroutines.flow.FlowCollector

class VideoStorePaymentViewModelSpecialFilterCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {
    // Only signed-in states are passed on
    override suspend fun emit(value: T) {
        if (value is CurrentMemberManager.State.SignedIn) {
            collector.emit(value)
        }
    }
}
