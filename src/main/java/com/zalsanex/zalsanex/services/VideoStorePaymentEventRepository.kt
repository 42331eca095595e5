/*
 * Broadcasts payment results across the process. broadcastSuccess emits Success, and collectors of
 * paymentEvent receive it. With no replay or buffer, emit waits for subscribers, and events sent
 * with none subscribed are lost.
 */
package com.zalsanex.zalsanex.services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext

object VideoStorePaymentEventRepository {

    private val _paymentEvent = MutableSharedFlow<VideoStorePaymentEvent>()
    var paymentEvent: SharedFlow<VideoStorePaymentEvent> = _paymentEvent.asSharedFlow()

    suspend fun broadcastSuccess() {
        // Main.immediate emits in place when already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            _paymentEvent.emit(VideoStorePaymentEvent.Success)
        }
    }
}
