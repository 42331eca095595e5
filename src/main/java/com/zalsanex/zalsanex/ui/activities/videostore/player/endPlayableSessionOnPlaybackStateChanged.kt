/*
 * Ends the playable's watch session if one is set, then always tears the player manager down.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

internal suspend fun endPlayableSessionOnPlaybackStateChanged() {
    PlayerManager._state.value.playable?.also { provider -> provider.endWatchSession(PlayerManager.sessionRegistry) }
    PlayerManager.teardown()
}
