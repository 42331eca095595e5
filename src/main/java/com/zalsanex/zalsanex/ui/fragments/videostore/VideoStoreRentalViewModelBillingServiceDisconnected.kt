package com.zalsanex.zalsanex.ui.fragments.videostore

/**
 * Function responsible for handling the case where the billing service was
 * disconnected.
 *
 */
internal suspend fun VideoStoreRentalViewModel.notifyBillingServiceDisconnected() {
    // Sending suspends until the events channel accepts the error, so the caller waits here rather
    // than dropping the message.
    this.eventsFlow.send(
        VideoStoreRentalViewModel.Event.Error(
            "Billing service was disconnected. Please try again.",
        ),
    )
}
