/*
 * Bridges Cast session callbacks and remote media updates into one event flow and into
 * PlayerManager requests to move playback between local and Cast. init must run first: it stores
 * the context that the lazy sessionManager needs, registers the session listener and latches onto
 * a session that is already connected. Session callbacks emit an event, pause the player being
 * left and capture its position, then request a switch. Start, resume and init attach rmcCallback
 * to the session's RemoteMediaClient, and ending detaches it. rmcCallback turns status updates and
 * media errors into events and requests local playback when the receiver goes idle after finishing
 * or cancelling.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.content.Context
import androidx.media3.common.util.Log
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

private const val TAG = "CastManager"

/**
 *  Manages Cast integration. 
 *  - exposes an `events` flow of session and status events
 *  - provides `.attachRmc(RemoteMediaClient)` / `.detachRmc(RemoteMediaClient)` hooks
 */
object CastManager {
    /**
     * Set only by init; reading it earlier, through sessionManager or isCastSessionConnected,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    /**
     * Lazy so that the shared CastContext is looked up only after init has set appContext; the
     * first access resolves it and later calls reuse it.
     */
    private val sessionManager: SessionManager by lazy {
        CastContext.getSharedInstance(appContext).sessionManager
    }

    /** Events emitted on connect/disconnect and status transitions */
    sealed interface SessionEvent {
        data object Starting : SessionEvent
        data object Started : SessionEvent
        data object Resuming : SessionEvent
        data object Resumed : SessionEvent
        data object Ending : SessionEvent
        data object Ended : SessionEvent
        data object StartFailed : SessionEvent
        data object ResumeFailed : SessionEvent
        data object Suspended : SessionEvent

        /**
         * Snapshot of the client at one status update; contentId and customDataJson are null when
         * there is no mediaInfo, and customDataJson is the custom data printed with an indent of
         * 2.
         */
        data class StatusUpdated(
            val playerState: Int?,
            val idleReason: Int?,
            val posMs: Long?,
            val contentId: String?,
            val customDataJson: String?
        ) : SessionEvent

        /**
         * Carries the error's type and reason plus its full JSON text, so collectors get the
         * details without holding the SDK object.
         */
        data class MediaError(
            val type: String?,
            val reason: String?,
            val json: String
        ) : SessionEvent
    }

    /**
     * Buffered channel; events are kept until a collector receives them. Nothing may be
     * collecting, so the buffer is bounded and drops its oldest events when full.
     */
    internal val _events = Channel<SessionEvent>(64, BufferOverflow.DROP_OLDEST)
    /**
     * receiveAsFlow reads from a single channel, so with several collectors each event reaches
     * only one of them, not all of them.
     */
    val events: Flow<SessionEvent> = _events.receiveAsFlow()

    /** Internal listener */
    private val sessionListener = object : SessionManagerListener<Session> {
        override fun onSessionStarting(session: Session) {
            Log.d("CastManager", "onSessionStarting: Session=$session")
            // trySend on a DROP_OLDEST channel does not fail, so this event is kept until a
            // collector receives it.
            _events.trySend(SessionEvent.Starting)
            // Pauses local playback first, so the position captured next is where playback
            // stopped.
            PlayerManager.exoPlayer.pause()
            PlayerManager.capturePosition()
        }

        override fun onSessionStarted(session: Session, sessionId: String) {
            Log.d("CastManager", "onSessionStarted: SessionId=$sessionId")
            attachRmc((session as? CastSession)?.remoteMediaClient)
            _events.trySend(SessionEvent.Started)
        }

        override fun onSessionResuming(session: Session, sessionId: String) {
            Log.d("CastManager", "onSessionResuming: SessionId=$sessionId")
            _events.trySend(SessionEvent.Resuming)
        }

        override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
            Log.d("CastManager", "onSessionResumed: WasSuspended=$wasSuspended")
            _events.trySend(SessionEvent.Resumed)
            // Here the attach is passed to PlayerManager as a callback, whereas onSessionStarted
            // attaches right away.
            PlayerManager.requestSwitchToCast { attachRmc((session as? CastSession)?.remoteMediaClient) }
        }

        override fun onSessionEnding(session: Session) {
            Log.d("CastManager", "onSessionEnding: Session=$session")
            // Detaches before the session goes away and then pauses the Cast player and captures
            // its position, mirroring onSessionStarting for the local player.
            detachRmc((session as? CastSession)?.remoteMediaClient)
            _events.trySend(SessionEvent.Ending)
            PlayerManager.castPlayer.pause()
            PlayerManager.capturePosition()
        }

        override fun onSessionEnded(session: Session, error: Int) {
            Log.d("CastManager", "onSessionEnded: Error=${error}")
            _events.trySend(SessionEvent.Ended)
            PlayerManager.requestSwitchToLocal()
        }

        override fun onSessionStartFailed(session: Session, error: Int) {
            Log.e("CastManager", "onSessionStartFailed: Error=${error}")
            _events.trySend(SessionEvent.StartFailed)
            PlayerManager.requestSwitchToLocal()
        }


        override fun onSessionResumeFailed(session: Session, error: Int) {
            Log.e("CastManager", "onSessionResumeFailed: Error=${error}")
            _events.trySend(SessionEvent.ResumeFailed)
            PlayerManager.requestSwitchToLocal()
        }

        // A suspension is handled like an end or a failure: playback is asked to return to local.
        override fun onSessionSuspended(session: Session, reason: Int) {
            Log.e("CastManager", "onSessionSuspended: Reason=$reason")
            _events.trySend(SessionEvent.Suspended)
            PlayerManager.requestSwitchToLocal()
        }

    }

    /** Internal callback: forwards RemoteMediaClient updates to the flow */
    private val rmcCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            // Returns without emitting anything when there is no current Cast session.
            val rmc = getRemoteMediaClient() ?: return
            _events.trySend(
                SessionEvent.StatusUpdated(
                    playerState = rmc.playerState,
                    idleReason = rmc.idleReason,
                    posMs = rmc.approximateStreamPosition,
                    contentId = rmc.mediaInfo?.contentId,
                    customDataJson = rmc.mediaInfo?.customData?.toString(2)
                )
            )

            rmc.mediaStatus?.let { mediaStatus ->
                val newPlayerState = mediaStatus.playerState
                val idleReason = mediaStatus.idleReason

                // Only the IDLE state acts. For example, a receiver that reports PLAYER_STATE_IDLE
                // with IDLE_REASON_FINISHED after the video ends triggers requestSwitchToLocal,
                // and CANCELED does the same. Other idle reasons and all other states are only
                // logged.
                when (newPlayerState) {
                    MediaStatus.PLAYER_STATE_IDLE ->
                        when (idleReason) {
                            MediaStatus.IDLE_REASON_FINISHED ->
                                PlayerManager.requestSwitchToLocal()
                            MediaStatus.IDLE_REASON_CANCELED ->
                                PlayerManager.requestSwitchToLocal()
                            else -> {Log.d("CastManager", "Unhandled Idle Reason $idleReason")}
                        }

                    else -> {Log.d("CastManager", "Unhandled State Change $newPlayerState")}
                }

                // Debug dump built after the switch decision; it fetches the client again from the
                // current session.
                val info = buildString {
                    appendLine("RemoteMediaClient Status Updated")
                    getRemoteMediaClient()?.let { c ->
                        appendLine("Status=${c.mediaStatus}")
                        append("Player State=${c.playerState}\n")
                        append("Idle Reason=${c.idleReason}\n")
                        c.mediaInfo?.customData?.let { j ->
                            appendLine("Custom Data=${j.toString(2)}")
                        }
                    }
                }
                Log.d("CastManager", info)
            }
        }

        override fun onMediaError(error: MediaError) {
            _events.trySend(
                SessionEvent.MediaError(
                    type = error.type,
                    reason = error.reason,
                    json = error.toJson().toString()
                )
            )

            // Same details as the emitted event, logged at debug level; the JSON is built a second
            // time for the log.
            val info = buildString {
                appendLine("RemoteMediaClient Error")
                error.type?.let { appendLine("Type=$it") }
                error.reason?.let { appendLine("Reason=$it") }
                error.toJson().let { appendLine("Data=$it") }
            }
            Log.d("CastManager", info)
        }
    }

    private fun getRemoteMediaClient(): RemoteMediaClient? {
        return sessionManager.currentCastSession?.remoteMediaClient
    }

    // Return true if a live session exists
    fun isCastSessionConnected() : Boolean {
        // Reads the shared CastContext directly instead of going through the lazy sessionManager;
        // appContext must already be set by init.
        val sm = CastContext.getSharedInstance(appContext).sessionManager
        val session = sm.currentCastSession
        return session != null && session.isConnected
    }
    /** Call once before using the manager */
    fun init(appContext: Context) {
        this.appContext = appContext
        // The listener is added before the check for an existing session, so transitions after
        // init are delivered through the callbacks.
        sessionManager.addSessionManagerListener(sessionListener, Session::class.java)

        val session = sessionManager.currentCastSession
        // Handles a session that is already connected when init runs, for which no start callback
        // has come through this listener.
        if (session != null && session.isConnected) {
            // A live session already exists — latch to it
            val isConnected = session.isConnected

            Log.d("CastManager", "isConnected became $isConnected and now we request to switch to cast")
            PlayerManager.requestSwitchToCast {
                attachRmc(session.remoteMediaClient)
            }
        }
    }

    /** Registers the status callback on the given RemoteMediaClient */
    internal fun attachRmc(rmc: RemoteMediaClient?) {
        // Unregistering first keeps a single registration when the same client is attached again,
        // as start, resume and init can each do.
        rmc?.unregisterCallback(rmcCallback)
        rmc?.registerCallback(rmcCallback)
        // Pull immediate state on attach
        rmcCallback.onStatusUpdated()
    }

    /** Unregisters the status callback from the given RemoteMediaClient */
    internal fun detachRmc(rmc: RemoteMediaClient?) {
        // A null client does nothing.
        rmc?.unregisterCallback(rmcCallback)
    }
}
