package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.util.Log
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import java.util.UUID

/**
 * Ends each of the given watch sessions on the server, logging the outcome of each.
 */
internal suspend fun cleanupOldSessions(sessions: Set<String>) {
    // Sessions are ended one after another, so each waits for the previous server call to finish.
    for (id in sessions) {
        // UUID.fromString throws on a malformed id, which aborts the remaining sessions.
        val result = ZalsanexAPIManager.shared().videoStoreAPI.endWatchSession(UUID.fromString(id))
        if (result.isSuccess) {
            Log.d("PlayerManager", "Successfully ended session $id")
        } else {
            Log.e("PlayerManager", "Failed to end session $id")
        }
    }
}
