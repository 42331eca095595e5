/*
 * Every payment event makes the fragment's popular view model refresh; the event's contents are
 * never read.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import com.zalsanex.zalsanex.services.VideoStorePaymentEvent

import kotlinx.coroutines.flow.FlowCollector

class PaymentEventCollector(private val fragment: SignedInPopularFilmsFragment) :
    FlowCollector<VideoStorePaymentEvent> {
    override suspend fun emit(paymentEvent: VideoStorePaymentEvent) {
        fragment.popularViewModel.refresh()
    }
}
