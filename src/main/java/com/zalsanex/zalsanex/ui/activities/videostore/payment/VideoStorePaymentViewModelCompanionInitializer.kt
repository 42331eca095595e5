/*
 * Wraps an id as a factory function, so each call with CreationExtras builds a payment view model
 * through createViewModel using that id.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import androidx.lifecycle.viewmodel.CreationExtras

class VideoStorePaymentViewModelCompanionInitializer(private val id: String) : (CreationExtras) -> VideoStorePaymentViewModel {
    override fun invoke(extras: CreationExtras): VideoStorePaymentViewModel {
        return createViewModel(id, extras)
    }
}
