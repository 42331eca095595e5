package com.melrelix.playwiremobile.notifier

/**
 * Token is returned when adding a listener to the notifier.
 * It may be used to remove the listener at some point.
 *
 * Cancelling the token effectively removes the listener.
 *
 * @note If you loss the reference to the token, you won't be able to remove the listener assigned
 */
data class PMNListenerToken(private val cancellationFunction: () -> Unit) {
    /**
     * Runs the captured removal; calling it again is harmless for the notifier's tokens since
     * removing a missing key does nothing.
     */
    fun cancel() {
        this.cancellationFunction()
    }
}
