/*
 * Persists a set of active session ID strings in private shared preferences; add and remove each
 * read the whole set, change a copy and write it back with apply, while clear deletes the key.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.content.Context
import android.util.Log

class PlaybackSessionRegistry(context: Context) {
    companion object {
        private const val TAG = "PlaybackSessionRegistry"
    }

    private val prefs = context.getSharedPreferences("playback_sessions", Context.MODE_PRIVATE)
    private val KEY_ACTIVE_SESSIONS = "active_session_ids"

    fun add(sessionId: String) {
        Log.d(TAG, "Adding session $sessionId to registry")
        // Copied because the set returned by getStringSet must not be modified; adding an ID
        // already present leaves the set unchanged.
        val all = getAll().toMutableSet()
        all.add(sessionId)
        save(all)
    }

    fun remove(sessionId: String) {
        Log.d(TAG, "Removing session $sessionId from registry")
        val all = getAll().toMutableSet()
        all.remove(sessionId)
        save(all)
    }

    fun getAll(): Set<String> {
        // Empty when nothing was saved yet or after clear.
        return prefs.getStringSet(KEY_ACTIVE_SESSIONS, emptySet()) ?: emptySet()
    }

    fun clear() {
        Log.d(TAG, "Clearing all sessions from registry")
        prefs.edit().remove(KEY_ACTIVE_SESSIONS).apply()
    }

    private fun save(sessions: Set<String>) {
        prefs.edit().putStringSet(KEY_ACTIVE_SESSIONS, sessions).apply()
    }
}
