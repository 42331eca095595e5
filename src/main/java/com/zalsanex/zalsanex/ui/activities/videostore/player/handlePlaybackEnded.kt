package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.util.Log
import kotlinx.coroutines.flow.update

/**
 * The passed-in state is used after clearing, so both providers stay reachable for ending their
 * sessions.
 */
internal suspend fun handlePlaybackEnded(state: PlayerManager.State) {
    // Clear the playable and cast provider from the state; listeners
    // observing the state flow see the change.
    PlayerManager._state.update { it.copy(playable = null, castMediaItemProvider = null) }

    Log.d("PlayerManager", "ENDING ALL SESSIONS BECAUSE PLAYBACK ENDED")
    state.playable?.also { provider -> provider.endWatchSession(PlayerManager.sessionRegistry) }
    state.castMediaItemProvider?.also { provider -> provider.endWatchSession(PlayerManager.sessionRegistry) }
}
