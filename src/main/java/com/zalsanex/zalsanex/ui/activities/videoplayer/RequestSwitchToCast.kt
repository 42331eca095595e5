/*
 * Saves the position, loads cast media only if absent, moves playback to the cast player, then
 * notifies the caller.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import androidx.media3.common.util.UnstableApi

@OptIn(UnstableApi::class)
suspend fun PlayerManager.requestSwitchToCastBody(onSwitched: (() -> Unit)?) {
    capturePosition()
    setupCastMediaIfNotLoaded()
    switchTo(cast)
    onSwitched?.invoke()
}
