package com.zalsanex.zalsanex.helpers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Helper class for monitoring video playback errors in the VideoStore feature.
 * Uses StateFlow to notify observers when errors occur.
 */
object VideoStorePlaybackHelper {
    /**
     * One value for the whole app. It holds only the latest message, and setting a string equal to
     * the current one emits nothing.
     */
    private val _playbackError = MutableStateFlow<String?>(null)

    /**
     * Observable state flow that emits error messages when video playback fails.
     * Null value indicates no error.
     */
    val playbackError: StateFlow<String?> = _playbackError.asStateFlow()

    /**
     * Called when a video playback error occurs.
     * Updates the state flow with the error message.
     *
     * @param errorMessage Description of the error that occurred
     */
    fun onPlaybackError(errorMessage: String) {
        _playbackError.value = errorMessage
    }

    /**
     * Clears the current error state.
     */
    fun clearPlaybackError() {
        // Observers treat null as no error, so clear the error once it has been handled.
        _playbackError.value = null
    }
}
