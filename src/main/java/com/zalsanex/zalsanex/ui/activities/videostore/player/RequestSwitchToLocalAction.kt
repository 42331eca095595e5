/*
 * Moves playback back to the local player from the captured position. If a cast provider exists,
 * it ends that provider's watch session, clears it from state and ends the cast session before
 * notifying the caller.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.util.Log

import com.google.android.gms.cast.framework.CastContext

import kotlinx.coroutines.flow.update

internal suspend fun PlayerManager.requestSwitchToLocalAction(onSwitched: (() -> Unit)?) {
    capturePosition()
    switchTo(exo)
    state.value.castMediaItemProvider?.let { provider ->
        Log.d("PlayerManager", "Closing out the cast session")
        provider.endWatchSession(sessionRegistry)
        _state.update { it.copy(castMediaItemProvider = null) }
        CastContext.getSharedInstance(appContext).sessionManager.endCurrentSession(true)
    }
    onSwitched?.invoke()
}
