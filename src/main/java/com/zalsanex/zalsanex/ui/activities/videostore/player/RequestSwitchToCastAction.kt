/*
 * Switches playback to cast from the captured position, then notifies the caller.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

internal suspend fun PlayerManager.requestSwitchToCastAction(onSwitched: (() -> Unit)?) {
    capturePosition()
    setupCastMediaIfNotLoaded()
    switchTo(cast)
    onSwitched?.invoke()
}
