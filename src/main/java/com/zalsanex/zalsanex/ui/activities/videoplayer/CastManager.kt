/*
 * Connects the Google Cast session framework to the app's playback layer. init checks Play
 * Services, creates the shared CastContext and registers a session listener. Session callbacks
 * pause the active player, record its position and ask PlayerManager to switch between local and
 * cast playback. While a session is attached, a RemoteMediaClient callback turns remote status and
 * errors into SessionEvent values on a channel exposed as a Flow, and returns playback to local
 * when the remote player goes idle after finishing or being cancelled. init must run before
 * anything that reads appContext or sessionManager.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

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
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

private const val TAG = "CastManager"

object CastManager {
    /**
     * Set only in init, so it stays false until init has run and Play Services reported SUCCESS.
     */
    var isCastAvailable: Boolean = false
        private set

    private lateinit var appContext: Context

    /**
     * A Channel built with no capacity is a rendezvous channel, so trySend fails and the event is
     * lost unless a collector is waiting at that moment. receiveAsFlow hands each event to only
     * one collector.
     */
    private val _events = Channel<SessionEvent>()
    val events: Flow<SessionEvent> = _events.receiveAsFlow()

    /**
     * Lazy so CastContext is not requested before init assigns appContext. init never reaches this
     * when Cast is unavailable.
     */
    private val sessionManager: SessionManager by lazy {
        CastContext.getSharedInstance(appContext).sessionManager
    }

    /**
     * Registered for the generic Session type, so the `as? CastSession` casts below may yield
     * null. In that case attach and detach skip registration.
     */
    private val sessionListener = object : SessionManagerListener<Session> {
        override fun onSessionStarting(session: Session) {
            Log.d(TAG, "onSessionStarting: Session=$session")
            _events.trySend(SessionEvent.Starting)
            // The local player is paused before its position is captured, so the recorded position
            // is where local playback stopped when the cast session begins.
            PlayerManager.exoPlayer.pause()
            PlayerManager.capturePosition()
        }

        override fun onSessionStarted(session: Session, sessionId: String) {
            Log.d(TAG, "onSessionStarted: SessionId=$sessionId")
            // A freshly started session attaches the status callback at once. A resumed session
            // attaches it later, inside the block passed to requestSwitchToCast.
            attachRmc((session as? CastSession)?.remoteMediaClient)
            _events.trySend(SessionEvent.Started)
        }

        override fun onSessionEnding(session: Session) {
            Log.d(TAG, "onSessionEnding: Session=$session")
            // The callback is detached before the cast player is paused, so status updates from
            // the closing session no longer reach onStatusUpdated.
            detachRmc((session as? CastSession)?.remoteMediaClient)
            _events.trySend(SessionEvent.Ending)
            PlayerManager.castPlayer.pause()
            PlayerManager.capturePosition()
        }

        override fun onSessionEnded(session: Session, error: Int) {
            Log.d(TAG, "onSessionEnded: Error=$error")
            _events.trySend(SessionEvent.Ended)
            // Ended, StartFailed, ResumeFailed and Suspended all end in requestSwitchToLocal.
            PlayerManager.requestSwitchToLocal()
        }

        override fun onSessionResuming(session: Session, sessionId: String) {
            Log.d(TAG, "onSessionResuming: SessionId=$sessionId")
            _events.trySend(SessionEvent.Resuming)
        }

        override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
            Log.d(TAG, "onSessionResumed: WasSuspended=$wasSuspended")
            _events.trySend(SessionEvent.Resumed)
            PlayerManager.requestSwitchToCast {
                attachRmc((session as? CastSession)?.remoteMediaClient)
            }
        }

        override fun onSessionStartFailed(session: Session, error: Int) {
            Log.e(TAG, "onSessionStartFailed: Error=$error")
            _events.trySend(SessionEvent.StartFailed)
            PlayerManager.requestSwitchToLocal()
        }

        override fun onSessionResumeFailed(session: Session, error: Int) {
            Log.e(TAG, "onSessionResumeFailed: Error=$error")
            _events.trySend(SessionEvent.ResumeFailed)
            PlayerManager.requestSwitchToLocal()
        }

        override fun onSessionSuspended(session: Session, reason: Int) {
            Log.e(TAG, "onSessionSuspended: Reason=$reason")
            _events.trySend(SessionEvent.Suspended)
            PlayerManager.requestSwitchToLocal()
        }
    }

    /**
     * Looked up on every read, so it follows whichever cast session is current and is null when
     * there is none.
     */
    private val remoteMediaClient: RemoteMediaClient?
        get() = sessionManager.currentCastSession?.remoteMediaClient

    private val rmcCallback = object : RemoteMediaClient.Callback() {
        // attachRmc also calls this directly to publish the current remote state right away. With
        // no current session, the run block does nothing.
        override fun onStatusUpdated() {
            // Used for translating Remote Media Client's updates into Player Events
            remoteMediaClient?.run {
                // The JSON custom data is rendered with an indent of 2 spaces.
                _events.trySend(
                    SessionEvent.StatusUpdated(
                        playerState,
                        idleReason,
                        approximateStreamPosition,
                        mediaInfo?.contentId,
                        mediaInfo?.customData?.toString(2)
                    )
                )

                // At the specific moment Remote Media Client is in Idle state and they provide a Reason that is
                // either "Finished" or "Cancelled", then we resume local player.
                mediaStatus?.let { status ->
                    val playerState = status.playerState
                    val idleReason = status.idleReason
                    // Only IDLE combined with FINISHED or CANCELED switches back to local. For
                    // example, IDLE with an error reason, or a PLAYING or BUFFERING state, is only
                    // logged.
                    when (playerState) {
                        MediaStatus.PLAYER_STATE_IDLE -> {
                            when (idleReason) {
                                MediaStatus.IDLE_REASON_FINISHED,
                                MediaStatus.IDLE_REASON_CANCELED -> PlayerManager.requestSwitchToLocal()

                                else -> Log.d(
                                    TAG,
                                    "Unhandled Idle Reason $idleReason",
                                )
                            }
                        }

                        else -> Log.d(
                            TAG,
                            "Unhandled State Change $playerState",
                        )
                    }

                    // This diagnostic log reads remoteMediaClient again instead of reusing the
                    // status values above.
                    Log.d(
                        TAG,
                        buildString {
                            append("RemoteMediaClient Status Updated\n")
                            remoteMediaClient?.let {
                                append("Status=${it.mediaStatus}\n")
                                append("Player State=${it.playerState}\n")
                                append("Idle Reason=${it.idleReason}\n")
                                it.mediaInfo?.let { mediaInfo ->
                                    mediaInfo.customData?.let { data ->
                                        append("Custom Data=${data.toString(2)}\n")
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }

        override fun onMediaError(error: MediaError) {
            // type and reason may be null, but json is always present because it comes from
            // toJson().
            _events.trySend(
                SessionEvent.MediaError(
                    error.type,
                    error.reason,
                    error.toJson().toString()
                )
            )
            Log.d(
                TAG,
                buildString {
                    append("RemoteMediaClient Error\n")
                    error.type?.let {
                        append("Type=$it\n")
                    }
                    error.reason?.let {
                        append("Reason=$it\n")
                    }
                    append("Data=${error.toJson()}\n")
                }
            )
        }
    }

    /**
     * Events consumers receive from events. The object cases mirror session lifecycle callbacks
     * one to one, while the two data classes carry remote player details.
     */
    sealed interface SessionEvent {
        data object Starting : SessionEvent
        data object Started : SessionEvent
        data object Ending : SessionEvent
        data object Ended : SessionEvent
        data object Resuming : SessionEvent
        data object Resumed : SessionEvent
        data object StartFailed : SessionEvent
        data object ResumeFailed : SessionEvent
        data object Suspended : SessionEvent

        data class StatusUpdated(
            val playerState: Int?,
            val idleReason: Int?,
            val posMs: Long?,
            val contentId: String?,
            val customDataJson: String?
        ) : SessionEvent

        data class MediaError(
            val type: String?,
            val reason: String?,
            val json: String
        ) : SessionEvent
    }

    /**
     * Before init, or without Play Services, this returns false without reading appContext. After
     * init it reports whether the current cast session is connected.
     */
    fun isCastSessionConnected(): Boolean =
        if (isCastAvailable) {
            CastContext.getSharedInstance(appContext).sessionManager.currentCastSession?.isConnected == true
        } else {
            false
        }


    /**
     * Stores the context that the lazy sessionManager and isCastSessionConnected depend on.
     */
    fun init(appContext: Context) {
        CastManager.appContext = appContext

        // Any result other than SUCCESS, such as missing or outdated Play Services, disables Cast
        // for the whole process.
        isCastAvailable =
            when (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext)) {
                ConnectionResult.SUCCESS -> true
                else -> false
            }

        if (!isCastAvailable) {
            Log.d(TAG, "Google Play Services unavailable; Cast framework disabled")
            return
        }

        // Ensures CastContext is created early
        CastContext.getSharedInstance(appContext)
        // Added on each call, so calling init again would register the same listener a second
        // time.
        sessionManager.addSessionManagerListener(sessionListener, Session::class.java)

        // If already connected at startup.
        sessionManager.currentCastSession?.let {
            if (it.isConnected) {
                Log.d(
                    TAG,
                    "isConnected became ${it.isConnected} and now we request to switch to cast"
                )
                PlayerManager.requestSwitchToCast {
                    attachRmc(it.remoteMediaClient)
                }
            }
        }
    }

    /**
     * Unregistering first means repeated attaches for the same client leave one registration. The
     * immediate onStatusUpdated call emits a StatusUpdated event and may trigger a switch to local
     * if the remote player is already idle and finished.
     */
    private fun attachRmc(rmc: RemoteMediaClient?) {
        // done both to avoid duplicate registration
        rmc?.unregisterCallback(rmcCallback)
        rmc?.registerCallback(rmcCallback)
        rmcCallback.onStatusUpdated()
    }

    /**
     * A null client, for example when the session is not a CastSession, is ignored.
     */
    private fun detachRmc(rmc: RemoteMediaClient?) {
        rmc?.unregisterCallback(rmcCallback)
    }
}
