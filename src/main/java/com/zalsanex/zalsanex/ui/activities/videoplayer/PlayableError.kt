/*
 * Errors raised by playables; MissingData takes the name of the absent value.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

sealed class PlayableError(message: String) : Throwable(message) {
    data class MissingData(override val message: String) : PlayableError("Unexpected state. $message is null.")
}
