/*
 * Keeps one app-wide local player and one cast player, tracks which one is current, and binds the
 * active one to the media session, the controller and the visible PlayerView. Most public entry
 * points launch coroutines on a main-thread scope, and failures in those coroutines are logged and
 * reported to Crashlytics. openPlayer stores the Playable and start position in a StateFlow, and
 * the start or replace steps then build media items from providers. Switching players captures the
 * position first and seeks the new player to it. Player listeners push UI events through a
 * channel, retry with a fallback item when output protection is insufficient, and end playback
 * when media finishes. init must run before anything touches the players, intents or service.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.util.Log
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.media3.cast.CastPlayer
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionToken
import androidx.media3.ui.PlayerView
import com.google.android.gms.cast.framework.CastContext
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_getUrt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val ERROR_INSUFFICIENT_OUTPUT_PROTECTION = 4
private const val TAG = "PlayerManager"

/**
 * Whether a [MediaCodec.CryptoException] in the cause chain reports insufficient output protection.
 */
fun PlaybackException.isInsufficientOutputProtection(): Boolean {
    // Walks this exception and then each nested cause in order, and keeps the first
    // MediaCodec.CryptoException; if there is none, the result is null.
    val cryptoException =
        generateSequence(this as Throwable) { it.cause }
            .filterIsInstance<MediaCodec.CryptoException>()
            .firstOrNull()

    Log.e(TAG, "isInsufficientOutputProtection", cryptoException)

    // A null exception gives a null code, so the result is false when the chain holds no crypto
    // error.
    return cryptoException?.errorCode == ERROR_INSUFFICIENT_OUTPUT_PROTECTION
}

/**
 * Singleton responsible for persisting and managing Exo & Cast players
 *
 * Only uses a single app-wide instance of these players and connects them to whatever player view is visible
 */
@SuppressLint("StaticFieldLeak")
object PlayerManager {

    /**
     * Holds information about the player whether the player is visible and what content is playing
     *
     * @param isVisible              True when the full player is showing in the app
     * @param isPip                  True when we are in PictureInPicture mode
     * @param playable               Currently playing video (can be any Playable)
     * @param castMediaItemProvider  Media item provider used when playing on the cast player
     * @param startPositionMs        The start position of the media item
     */
    data class State(
        val isVisible: Boolean = false,
        val isPip: Boolean = false,
        val playable: Playable? = null,
        val castMediaItemProvider: MediaItemProvider? = null,
        val startPositionMs: Long = 0L
    ) {
        /**
         * Either the full player or picture-in-picture counts as active; openPlayer uses this to
         * swap media in place instead of launching the player activity.
         */
        val isActive get() = isVisible || isPip
    }

    /**
     * Catches failures from coroutines launched on scope, which covers the listener and request
     * methods below, and logs and records them instead of letting them crash the app.
     */
    private val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e("PlayerManager", "Caught by PlayerManager coroutine exception handler: $throwable")
        Firebase.crashlytics.recordException(throwable)
    }

    /**
     * The Main dispatcher makes launched work touch the players from the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + handler)

    private var urt: String? = null
    /**
     * Set by init; any use of the players, intents or the service before init throws, because this
     * lateinit is still unset.
     */
    private lateinit var appContext: Context

    internal var mediaSession: MediaSession? = null
    /**
     * A non-null value means a connection has been started; ensureController uses it as a
     * once-only guard and to spot a stale connection.
     */
    internal var controllerFuture: ListenableFuture<MediaController>? = null
    internal var controller: MediaController? = null

    /**
     * Set in init; it is passed to providers when they build items and end watch sessions.
     */
    internal lateinit var sessionRegistry: PlaybackSessionRegistry

        @OptIn(UnstableApi::class)
    private val mediaItemConverter = VideoStoreMediaItemConverter()

    /**
     * Created lazily on first access through exoPlayer, currentPlayer or the actions, so
     * appContext must already be set; it pauses when audio becomes noisy and scales video to fit.
     */
    private val exo by lazy {
        ExoPlayer.Builder(appContext).build().apply {
            setHandleAudioBecomingNoisy(true)
            setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            addListener(exoPlayerListener)
        }
    }

    // Seek back 5s, seek forward 15s, max seek-to-previous position 3s
    private val cast by lazy {
        // Also lazy, and it fetches the shared CastContext at creation time, so the cast framework
        // must be ready by then.
        CastPlayer(
            appContext,
            CastContext.getSharedInstance(appContext),
            mediaItemConverter,
            5000L,
            15000L,
            3000L
        ).apply {
            addListener(castPlayerListener)
        }
    }

    /**
     * The single record of what is playing and where to start; update with copy applies each
     * change atomically, so concurrent updates don't lose fields.
     */
    internal val _state = MutableStateFlow(State())
    var state = _state.asStateFlow()

    /**
     * A rendezvous channel: trySend only succeeds while a collector is waiting, so events sent
     * when no one is collecting are dropped, not buffered.
     */
    private val _events = Channel<UiEvent>()
    val events = _events.receiveAsFlow()

    sealed interface UiEvent {
        data class PlaybackStateChanged(val state: Int) : UiEvent
        data class PlaybackError(val message: String, val causeClass: String?) : UiEvent
    }

    /**
     * Serialises changes to current in switchTo, so two concurrent switches cannot interleave
     * their pause, rebind and seek steps.
     */
    internal val playbackMutex = Mutex()

    @OptIn(UnstableApi::class)
    val castPlayerListener: Player.Listener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            Log.e("PlayerManager", "castPlayerListener onPlayerError", error)

            // The cast player was loaded from the cast provider, not from the Playable, so the
            // cast provider is the one asked for the fallback item.
            val castMediaItemProvider = state.value.castMediaItemProvider

            // A protection failure is retried with a fallback item instead of being reported;
            // without a cast provider, the error goes to the UI.
            if (isInsufficientOutputProtection(error) && castMediaItemProvider != null) {
                replaceWithFallback(cast, castMediaItemProvider)
                return
            }

            // A blank or missing message becomes a generic text; causeClass lets the UI tell error
            // types apart.
            val message = error.message?.takeIf { it.isNotBlank() } ?: "Failed to start playback. Please try again later."
            val causeClass = error.cause?.javaClass?.simpleName

            _events.trySend(UiEvent.PlaybackError(message, causeClass))

            error.cause?.let { cause ->
                Log.e(
                    "PlayerManager",
                    "castPlayerListener onPlayerError=${cause::class.java.simpleName}: ${cause.message}"
                )
            }

        }

        override fun onPlaybackStateChanged(state: Int) {
            _events.trySend(UiEvent.PlaybackStateChanged(state))
            val stateString = when (state) {
                Player.STATE_IDLE -> "IDLE"
                Player.STATE_BUFFERING -> "BUFFERING"
                Player.STATE_READY -> "READY"
                Player.STATE_ENDED -> "ENDED"
                else -> "UNKNOWN"
            }

            // When cast media finishes, the cast session is ended and the receiver stopped, and
            // then the cast cleanup runs on scope.
            if (state == Player.STATE_ENDED) {
                CastContext.getSharedInstance(appContext).sessionManager.endCurrentSession(true)
                Log.d("PlayerManager", "castPlayerListener onPlaybackStateChanged=${stateString} -> Ending playback")
                scope.launch {
                    endCastPlayback()
                }
            }
            Log.d("PlayerManager", "castPlayerListener onPlaybackStateChanged=$stateString")
        }
    }

    @OptIn(UnstableApi::class)
    val exoPlayerListener: Player.Listener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            Log.e("PlayerManager", "exoPlayerListener onPlayerError", error)

            val playable = state.value.playable

            // Same fallback rule as the cast listener, except that the Playable itself serves as
            // the provider for the local player.
            if (isInsufficientOutputProtection(error) && playable != null) {
                replaceWithFallback(exo, playable as MediaItemProvider)
                return
            }
            val message = error.message?.takeIf { it.isNotBlank() } ?: "Failed to start playback. Please try again later."
            val causeClass = error.cause?.javaClass?.simpleName

            _events.trySend(UiEvent.PlaybackError(message, causeClass))

            error.cause?.let { cause ->
                Log.e(
                    "PlayerManager",
                    "exoPlayerListener onPlayerError=${cause::class.java.simpleName}: ${cause.message}"
                )
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            _events.trySend(UiEvent.PlaybackStateChanged(state))
            val stateString = when (state) {
                Player.STATE_IDLE -> "IDLE"
                Player.STATE_BUFFERING -> "BUFFERING"
                Player.STATE_READY -> "READY"
                Player.STATE_ENDED -> "ENDED"
                else -> "UNKNOWN"
            }
            // When local media finishes, the local cleanup is launched on scope.
            if (state == Player.STATE_ENDED) {
                Log.d("PlayerManager", "castPlayerListener onPlaybackStateChanged=${stateString} -> Ending playback")
                scope.launch {
                    endExoPlayback()
                }
            }
            Log.d("PlayerManager", "exoPlayerListener onPlaybackStateChanged=$stateString")
        }

        override fun onTracksChanged(tracks: Tracks) {
            // Holds whether any group at all is a text group.
            val selectedTextTrackIndex = tracks.groups
                .any { it.type == C.TRACK_TYPE_TEXT }

            // With no text groups, the converter is given 0, the same value used below when
            // subtitles are off.
            if (!selectedTextTrackIndex) {
                Log.d("PlayerManager", "No text tracks available")
                mediaItemConverter.setSelectedTextTrack(0)
                return
            }

            var selected = false

            // The value stored is the group's index among all groups, not among text groups only:
            // with groups video, audio and text, and the text track selected, 2 is stored. If
            // several selected tracks are found, the last one visited wins.
            tracks.groups.forEachIndexed { index, group ->
                if (group.type == C.TRACK_TYPE_TEXT) {
                    Log.d("PlayerManager", "Text track group")
                    val tracks = group.mediaTrackGroup
                    for (i in 0 until tracks.length) {
                        if (group.isTrackSelected(i)) {
                            val format = tracks.getFormat(i)
                            mediaItemConverter.setSelectedTextTrack(index)
                            Log.d(
                                "PlayerManager",
                                "Selected subtitle: index:$index or mediaGroupID ${tracks.id}" +
                                        "lang=${format.language}, label=${format.label}, mime=${format.sampleMimeType}"
                            )
                            selected = true
                        }
                    }
                }
            }

            // Text groups exist but none of their tracks is selected, which means subtitles are
            // off.
            if (!selected) {
                mediaItemConverter.setSelectedTextTrack(0)
                Log.d("PlayerManager", "Subtitles disabled")
            }
        }
    }

    val exoPlayer: ExoPlayer get() = exo
    val castPlayer: CastPlayer get() = cast
    internal var current: Player? = null
    /**
     * Falls back to the local player while nothing is current, which also creates that player
     * lazily on first read.
     */
    val currentPlayer get() = current ?: exo


    fun setVisible(visible: Boolean) {
        _state.update { it.copy(isVisible = visible) }
    }

    fun setPip(pip: Boolean) {
        _state.update { it.copy(isPip = pip) }
    }

    fun attachMediaSession(session: MediaSession) {
        mediaSession = session
    }

    /**
     * NEW_TASK is needed because the activity is started from the application context; SINGLE_TOP
     * with CLEAR_TOP brings an existing player activity forward instead of stacking another one.
     */
    private fun buildBasicPlayerIntent(): Intent {
        val intent = Intent(appContext, BasicPlayerActivity::class.java)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        return intent
    }


    /**
     * Must run before any other call. It keeps the application context rather than the given one,
     * so the singleton holds no Activity, and it then clears sessions left over from earlier runs.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        sessionRegistry = PlaybackSessionRegistry(appContext)
        cleanupOldSessions()
    }

    suspend fun openPlayer(playable: Playable, progressSeconds: Int? = null) {
        // Converts seconds to milliseconds: 90 gives 90000, and null gives 0.
        val startPosition = (progressSeconds ?: 0) * 1000L

        val authAPI = ZalsanexAPIManager.shared().authAPI
        // A failed lookup leaves urt null instead of stopping the open.
        urt = authAPI.lb_getUrt().getOrNull()

        Log.d("PlayerManager", "Opening player for $playable")

        val currentState = state.value
        // Earlier watch sessions are ended before the state is overwritten, because their
        // providers can no longer be reached afterwards.
        currentState.playable?.endWatchSession(sessionRegistry)
        currentState.castMediaItemProvider?.endWatchSession(sessionRegistry)

        // Clearing the cast provider makes setupCastMediaIfNotLoaded build a fresh one for the new
        // Playable.
        _state.update {
            it.copy(
                playable = playable,
                castMediaItemProvider = null,
                startPositionMs = startPosition
            )
        }

        // A visible or picture-in-picture player is reused by swapping its media; otherwise the
        // player activity is launched.
        if (state.value.isActive) {
            replaceMediaPlayback()
        } else {
            startMediaPlayback(playable)
        }
    }


    fun endPlayback() {
        Log.d("PlayerManager", "endPlayback called on PlayerManager")
        // Runs before teardown so that its state snapshot still holds the playable; teardown later
        // resets the state to defaults.
        handlePlaybackEnded()
        teardown()
    }

    fun startPlayback(view: PlayerView, isCastSessionConnected: Boolean) {
        Log.d("PlayerManager", "Starting playback for $view")
        scope.launch {
            doStartPlayback(isCastSessionConnected, view)
        }
    }

    internal fun playMediaItemLocked(player: Player, mediaItem: MediaItem, startPositionMs: Long) {
        Log.d("PlayerManager", "playMediaItemLocked called on player $player with mediaItem $mediaItem and start $startPositionMs")
        // The playback service is started in the foreground before the session is pointed at the
        // player.
        ContextCompat.startForegroundService(
            appContext,
            Intent(appContext, PlaybackService::class.java)
        )

        mediaSession?.setPlayer(player)

        // Reloading only when the item differs keeps the position of an item that is already
        // loaded; in that case startPositionMs is ignored.
        if (player.currentMediaItem != mediaItem) {
            player.setMediaItem(mediaItem, startPositionMs)
        }

        // A player that is already playing is left alone; otherwise it is prepared and set to play
        // once ready.
        if (!player.isPlaying) {
            player.prepare()
            player.playWhenReady = true
        }

        // Connects a controller only once; later calls return early while a future exists.
        ensureController(appContext)
    }

    private fun replaceMediaPlayback() {
        scope.launch {
            doReplaceMediaPlayback()
        }
    }

    private fun replaceWithFallback(player: Player, itemProvider: MediaItemProvider) {
        Log.d("PlayerManager", "Replacing with fallback on current player: $current")
        scope.launch {
            doReplaceWithFallback(player, itemProvider)
        }
    }

    private fun startMediaPlayback(playable: Playable) {
        Log.d("PlayerManager", "startMediaPlayback: Launching intent -> playback for $playable")
        appContext.startActivity(buildBasicPlayerIntent())
    }

    fun requestSwitchToCast(onSwitched: (() -> Unit)? = null) {
        Log.d("PlayerManager", "requestSwitchToCast")
        scope.launch {
            doSwitchToCast(onSwitched)
        }
    }

    /**
     * Does nothing when a cast provider already exists or nothing is playable; a failed build
     * leaves the provider null, so a later call tries again.
     */
    internal suspend fun setupCastMediaIfNotLoaded() {
        val currentState = state.value
        if (currentState.castMediaItemProvider != null) return

        val playable = currentState.playable ?: return
        val castProvider = playable.buildCastMediaItemProvider().getOrNull()

        if (castProvider != null) {
            _state.update { it.copy(castMediaItemProvider = castProvider) }
        }
    }

    fun requestSwitchToLocal(onSwitched: (() -> Unit)? = null) {
        Log.d("PlayerManager", "Requesting switch to local")
        scope.launch {
            doSwitchToLocal(onSwitched)
        }
    }

    internal suspend fun switchTo(player: Player) {

        // In the cast branch, cast media is prepared before the lock is taken.
        if (player != cast) {
            Log.d("PlayerManager", "Switching to local")
        } else {
            Log.d("PlayerManager", "Switching to cast and setting up media")
            setupCastMediaIfNotLoaded()
            // The parameters are rebuilt from the cast player's own values, since player is cast
            // here; the rebuild sets a preferred text language and turns text tracks back on.
            castPlayer.trackSelectionParameters =
                player.trackSelectionParameters.buildUpon()
                    .setPreferredTextLanguage("it")
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                    .build()
        }

        playbackMutex.withLock {
            // Identity check: switching to the player that is already current keeps its position
            // and skips the seek.
            if (current === player) {
                Log.d("PlayerManager", "Already using ${player::class.java.simpleName}")
                return
            }

            Log.d("PlayerManager", "Switching to ${player::class.java.simpleName}")

            // Pausing the old player stops both players from playing at once; the new one then
            // seeks to startPositionMs, which callers refresh through capturePosition.
            current?.pause()
            current = player
            mediaSession?.setPlayer(player)
            player.seekTo(state.value.startPositionMs)
        }
    }

    fun getSessionIntent(): PendingIntent {
        val intent = Intent(appContext, BasicPlayerActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }

        // Request code 0 with UPDATE_CURRENT reuses a single PendingIntent, and FLAG_IMMUTABLE
        // supplies the explicit mutability flag that newer Android versions require.
        return PendingIntent.getActivity(
            appContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Nothing is stored while no player is current, so startPositionMs keeps its earlier value.
     */
    fun capturePosition() {
        current?.let {
            _state.update { state -> state.copy(startPositionMs = it.currentPosition) }
        }
    }

    fun teardown() {
        scope.launch {
            doTeardown()
        }
    }

    // Helpers

    private fun handlePlaybackEnded() {
        // Reads the state now, before a teardown launched afterwards can reset it.
        val currentState = state.value

        scope.launch {
            doHandlePlaybackEnded(currentState)
        }
    }

    private fun cleanupOldSessions() {
        // The sessions are copied and the registry cleared straight away, so sessions registered
        // after init are not deleted by the asynchronous cleanup.
        val sessions = sessionRegistry.all
        sessionRegistry.clear()

        scope.launch {
            deleteOldSessions(sessions)
        }
    }

    fun ensureController(context: Context) {
        if (controllerFuture != null) {
            return
        }
        controllerFuture = MediaController.Builder(
            context,
            SessionToken(
                context,
                ComponentName(context, PlaybackService::class.java)
            )
        ).buildAsync()

        val future = controllerFuture!!
        future.addListener(
            {
                try {
                    val connected = future.get()
                    // If the future was cleared or replaced in the meantime, this connection is
                    // stale and is released instead of stored. For example, teardown sets
                    // controllerFuture to null, so a result arriving later finds null !== future.
                    if (controllerFuture === future) {
                        controller = connected
                        Log.d("MediaController", "Connected: ${controller?.isConnected}")
                    } else {
                        connected.release()
                    }
                } catch (e: Exception) {
                    // A failed connection leaves controller null while controllerFuture stays set,
                    // so ensureController does not retry until teardown clears the future.
                    Log.e("MediaController", "Connection failed", e)
                }
            },
            ContextCompat.getMainExecutor(context)
        )
    }

}
