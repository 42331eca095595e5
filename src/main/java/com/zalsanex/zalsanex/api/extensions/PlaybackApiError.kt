/*
 * Sealed throwable for playback failures, where each case carries an ErrorResponse and passes its
 * message up as the exception message.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.ErrorResponse

sealed class PlaybackApiError(message: String?): Throwable(message) {
    data class InvalidSession(
        val errorResponse: ErrorResponse
    ) : PlaybackApiError(errorResponse.message)

    data class TooManyStreams(
        val errorResponse: ErrorResponse
    ) : PlaybackApiError(errorResponse.message)
}
