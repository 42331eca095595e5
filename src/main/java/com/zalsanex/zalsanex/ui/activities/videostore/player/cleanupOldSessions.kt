/*
 * Ends every watch session in the given set through the video store API, one call after another,
 * and logs whether each succeeded.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.util.Log
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import java.util.UUID

internal suspend fun cleanupOldSessions(sessions: Set<String>) {
    // A malformed string makes UUID.fromString throw, which stops the remaining sessions from
    // being ended.
    sessions.forEach { uuidString ->
        ZalsanexAPIManager.shared().videoStoreAPI.endWatchSession(
            UUID.fromString(uuidString),
        ).onSuccess {
            Log.d("PlayerManager", "Successfully ended session $uuidString")
        }.onFailure {
            Log.e("PlayerManager", "Failed to end session $uuidString")
        }
    }
}
