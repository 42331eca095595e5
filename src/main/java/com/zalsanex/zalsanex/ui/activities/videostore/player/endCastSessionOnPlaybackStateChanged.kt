/*
 * Ends the current cast provider's watch session; a null provider skips it.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

internal suspend fun endCastSessionOnPlaybackStateChanged() {
    PlayerManager._state.value.castMediaItemProvider?.also { provider -> provider.endWatchSession(PlayerManager.sessionRegistry) }
}
