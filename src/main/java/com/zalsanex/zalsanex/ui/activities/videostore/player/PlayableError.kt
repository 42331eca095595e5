/*
 * Errors for playback data that turns out to be missing; MissingData takes the name of the null
 * value.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

sealed class PlayableError(message: String) : Throwable(message) {
    data class MissingData(override val message: String) : PlayableError("Unexpected state. $message is null.")
}
