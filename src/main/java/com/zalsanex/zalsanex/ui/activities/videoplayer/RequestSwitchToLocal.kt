/*
 * Saves the position and moves playback to the local player, then closes any cast provider's watch
 * session, clears it from state and ends the Cast session when Cast is available.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.util.Log

import androidx.media3.common.util.UnstableApi

import com.google.android.gms.cast.framework.CastContext

import kotlinx.coroutines.flow.update

@OptIn(UnstableApi::class)
suspend fun PlayerManager.requestSwitchToLocalBody(onSwitched: (() -> Unit)?) {
    capturePosition()
    switchTo(exo)
    val castProvider = state.value.castMediaItemProvider
    if (castProvider != null) {
        Log.d("PlayerManager", "Closing out the cast session")
        castProvider.endWatchSession(sessionRegistry)
        _state.update { it.copy(castMediaItemProvider = null) }
        if (CastManager.isCastAvailable) {
            // Passing true also stops casting on the receiver.
            CastContext.getSharedInstance(appContext).sessionManager.endCurrentSession(true)
        }
    }
    onSwitched?.invoke()
}
