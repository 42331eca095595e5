/*
 * Payment outcome events sent to observers; Success carries no data.
 */
package com.zalsanex.zalsanex.services

sealed class VideoStorePaymentEvent {
    data object Success : VideoStorePaymentEvent()
}
