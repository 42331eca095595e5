/*
 * Tracks one API call as an immutable value holding the last response, the last error and a
 * loading flag. Each method returns a changed copy, so callers must store the result. A call moves
 * through startLoading, then handleSuccess or handleError, and then handleHandledError once the
 * error has been shown.
 */
package com.zalsanex.zalsanex.helpers

data class APIState<R>(
    val lastResponse: R? = null,
    val lastError: ErrorEvent? = null,
    val isLoading: Boolean = false,
) {
    data class ErrorEvent(
        val throwable: Throwable,
        val isHandled: Boolean = false
    ) {
        val message get() = throwable.message ?: "Unknown error event: $throwable"
    }

    /**
     * True only for the first load, when loading has started and no response or error has been
     * recorded yet.
     */
    val isInitialLoading get() = lastResponse == null && lastError == null && isLoading

    fun startLoading(): APIState<R> {
        return copy(
            isLoading = true,

            // Any previous error is marked as handled so it is not shown again
            lastError = lastError?.copy(isHandled = true)
        )
    }

    fun cancelLoading(): APIState<R> {
        return copy(
            isLoading = false
        )
    }

    fun handleSuccess(response: R): APIState<R> {
        return copy(
            lastResponse = response,
            // Clear any past error, since the API call succeeded
            lastError = null,
            isLoading = false,
        )
    }

    /**
     * lastResponse is kept, so earlier data stays available alongside the new error.
     */
    fun handleError(throwable: Throwable): APIState<R> {
        return copy(
            lastError = ErrorEvent(throwable),
            isLoading = false,
        )
    }

    fun handleHandledError(): APIState<R> {
        return copy(
            lastError = lastError?.copy(isHandled = true),
        )
    }
}
