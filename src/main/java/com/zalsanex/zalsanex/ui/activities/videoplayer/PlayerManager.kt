/*
 * Coordinates one shared local ExoPlayer and one CastPlayer for the app. It tracks which player is
 * current and pushes UI state through a StateFlow and one-shot playback events through a channel.
 * It also keeps the media session and a MediaController bound to PlaybackService. init must run
 * first, because both lazy players, the intents and the controller need appContext. Switching and
 * fallback replacement run on the main-thread scope under playbackMutex, and they compare
 * playbackGeneration so that work queued for an older session is skipped;
 * insufficient-output-protection errors go to a fallback, and other player errors tear down and
 * emit PlaybackError.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.app.PendingIntent
import android.media.MediaCodec
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.media3.cast.CastPlayer
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionToken
import androidx.media3.ui.PlayerView
import com.google.android.gms.cast.framework.CastContext
import com.google.common.util.concurrent.ListenableFuture
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * File-level so that the isInsufficientOutputProtection extension outside the object can log under
 * the same tag.
 */
private const val TAG = "PlayerManager"

object PlayerManager {

  /**
   * One-shot notifications for the UI, sent from the player listeners through _events.
   */
  sealed interface UiEvent {
    data class PlaybackStateChanged(val state: Int) : UiEvent
    data class PlaybackError(val message: String, val causeClass: String?) : UiEvent
  }

  /**
   * Set only in init; reading it earlier, including through exo, cast or the intent builders,
   * throws UninitializedPropertyAccessException.
   */
  internal lateinit var appContext: Context
  internal lateinit var sessionRegistry: PlaybackSessionRegistry
  /**
   * Uncaught exceptions from jobs launched on scope are logged and sent to CrashReporter instead
   * of reaching the default thread handler.
   */
  private val handler = CoroutineExceptionHandler { _, exception ->
      Log.e(TAG, "Caught by PlayerManager coroutine exception handler: $exception")
      CrashReporter.recordException(exception)
  }
  /**
   * Main dispatcher, so launched bodies touch the players on the same thread the listener
   * callbacks run on.
   */
  internal val scope = CoroutineScope(Dispatchers.Main + handler)
  /**
   * A rendezvous channel: trySend in the listeners succeeds only while a collector is waiting, so
   * events sent with nobody collecting are dropped, and receiveAsFlow hands each event to a single
   * collector.
   */
  private val _events = Channel<UiEvent>()
  val events: Flow<UiEvent> = _events.receiveAsFlow()

  // Store any media session attached to a player, so it can be detached when needed
  internal var mediaSession: MediaSession? = null

  internal var urt: String? = null

  data class State(
    val isVisible: Boolean = false,
    val isPip: Boolean = false,
    val playable: Playable? = null,
    val castMediaItemProvider: MediaItemProvider? = null,
    val startPositionMs: Long = 0L,
  ) {
    /**
     * True in picture-in-picture even when the activity is not visible, and false only when both
     * flags are off.
     */
    val isActive: Boolean
      get() = isVisible || isPip
  }

  /**
   * Internal so that other members can update it, while callers outside the module only read
   * state.
   */
  internal val _state = MutableStateFlow(State())
  var state = _state.asStateFlow()

  /**
   * Built on first access; the listener is added once here, so every later use of exo shares it,
   * and audio becoming noisy (such as headphones unplugged) pauses playback.
   */
  internal val exo: ExoPlayer by lazy {
    ExoPlayer.Builder(appContext).build().apply {
      setHandleAudioBecomingNoisy(true)
      videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
      addListener(exoPlayerListener)
    }
  }

  val exoPlayer: ExoPlayer
    get() = exo

  /**
   * Seek back 5 s and forward 15 s; seek-to-previous goes to the previous item only within the
   * first 3 s of the current one, and otherwise restarts the current item.
   */
  internal val cast: CastPlayer by lazy {
    CastPlayer(
      /* context = */ appContext,
      /* castContext = */ CastContext.getSharedInstance(appContext),
      /* mediaItemConverter = */ mediaItemConverter,
      /* seekBackIncrementMs = */ 5000L,
      /* seekForwardIncrementMs = */ 15000L,
      /* maxSeekToPreviousPositionMs = */ 3000L,
    )
      .apply {
        addListener(castPlayerListener)
      }
  }

  val castPlayer: CastPlayer
    get() = cast

  /**
   * Declared after cast but read only when the lazy block runs, so it is already initialised by
   * then; the same holds for both listeners.
   */
  private val mediaItemConverter = VideoStoreMediaItemConverter()

  /**
   * Held while current is checked and changed, so a switch and a fallback replacement never
   * interleave.
   */
  internal val playbackMutex = Mutex()
  /**
   * Null until a player is chosen.
   */
  internal var current: Player? = null
  // Increments on each new playback session; work queued before that checks it to skip stale
  // operations.
  internal var playbackGeneration = 0

  /**
   * Falls back to exo, which forces the ExoPlayer to be built if nothing has used it yet.
   */
  fun getCurrentPlayer(): Player = current ?: exo

  /**
   * Only stores the session; playMediaItemLocked and switchTo later point it at whichever player
   * is current.
   */
  fun attachMediaSession(session: MediaSession) {
    mediaSession = session
  }

  /**
   * A fixed request code plus FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent, and
   * FLAG_IMMUTABLE satisfies the explicit mutability flag newer Android versions require.
   */
  fun getSessionIntent(): PendingIntent {
    return PendingIntent.getActivity(
      appContext,
      0,
      buildBasicPlayerIntent(),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )
  }

  fun setVisible(visible: Boolean) {
    // update retries on contention, so a concurrent setPip cannot overwrite this change with an
    // older isPip value.
    _state.update { it.copy(isVisible = visible) }
  }

  fun setPip(pip: Boolean) {
    _state.update { it.copy(isPip = pip) }
  }

  /**
   * Stores the application context so that no activity is retained by this singleton, and purges
   * the sessions the registry still holds.
   */
  fun init(context: Context) {
    appContext = context.applicationContext
    sessionRegistry = PlaybackSessionRegistry(appContext)
    cleanupOldSessions()
  }

  private fun cleanupOldSessions() {
    // The registry is cleared synchronously from a snapshot; the launched job ends those sessions
    // on the server.
    val sessionsToClean = sessionRegistry.getAll()
    // Sessions registered after this clear are not in the snapshot and stay registered.
    sessionRegistry.clear()

    scope.launch {
      cleanupOldSessions(sessionsToClean)
    }
  }

  private fun buildBasicPlayerIntent(): Intent {
    return Intent(appContext, BasicPlayerActivity::class.java).apply {
      // NEW_TASK is needed because the start comes from the application context; SINGLE_TOP with
      // CLEAR_TOP reuses an existing BasicPlayerActivity instead of stacking a second one.
      addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
          Intent.FLAG_ACTIVITY_CLEAR_TOP
      )
    }
  }

  /**
   * Only reorders the arguments; progressSeconds defaults to null.
   */
  suspend fun openPlayer(playable: Playable, progressSeconds: Int? = null) = openPlayer(progressSeconds, playable)

  fun endPlayback() {
    Log.d(TAG, "endPlayback called on PlayerManager")
    teardown()
  }

  fun startPlayback(view: PlayerView, isCastSessionConnected: Boolean) {
    Log.d(TAG, "Starting playback for $view")
    // Returns at once; the body runs later on the main scope.
    scope.launch { startPlaybackBody(isCastSessionConnected, view) }
  }

  /**
   * Starts the foreground PlaybackService, moves the media session to this player, loads the item
   * only if it differs from the current one, starts transport only when not already playing, then
   * binds the controller; calling it again with the same item while playing therefore leaves
   * position and transport untouched.
   */
  internal fun playMediaItemLocked(
    player: Player,
    mediaItem: MediaItem,
    providerLevelStartPositionMs: Long,
  ) {
    Log.d(
      TAG,
      "playMediaItemLocked called on player $player with mediaItem $mediaItem and start $providerLevelStartPositionMs",
    )
    val serviceIntent = Intent(appContext, PlaybackService::class.java)
    ContextCompat.startForegroundService(appContext, serviceIntent)

    mediaSession?.let { session ->
      session.player = player
    }
    // 1. Push media items and start transport
    val currentMediaItem = player.currentMediaItem
    // Only set the item when it changed, so the same item is not set twice
    if (currentMediaItem != mediaItem) {
      // Use explicit start position at the player level
      player.setMediaItem(mediaItem, providerLevelStartPositionMs)
    }
    // Skip prepare if already playing
    if (!player.isPlaying) {
      // A paused player also takes this branch, so this call resumes it.
      player.prepare()
      player.playWhenReady = true
    }
    // 2. Bind the controller
    ensureController(appContext)
  }

  internal fun replaceMediaPlayback() {
    // The generation is captured before launching, so an openPlayer call made after this one
    // turns it into a no-op.
    val expectedGeneration = playbackGeneration
    scope.launch { replaceMediaPlayback(expectedGeneration) }
  }

  private fun replaceWithFallback(player: Player, itemProvider: MediaItemProvider) {
    Log.d(TAG, "Replacing with fallback on current player: $current")
    // Captured while still inside the listener callback and rechecked under the lock: if it
    // captured 3 and a new session bumps the generation to 4 before the lock is taken, the
    // replacement is skipped.
    val expectedGeneration = playbackGeneration
    scope.launch {
      playbackMutex.withLock {
        if (playbackGeneration != expectedGeneration) {
          Log.d(
            TAG,
            "replaceWithFallback aborting due to stale generation (captured=$expectedGeneration, current=$playbackGeneration)",
          )
          return@withLock
        }
        player.replaceWithFallbackBody(itemProvider, expectedGeneration)
      }
    }
  }

  internal fun startMediaPlayback(playable: Playable) {
    Log.d(TAG, "startMediaPlayback: Launching intent -> playback for $playable")
    // The playable is only logged; the activity receives no extras from this intent.
    appContext.startActivity(buildBasicPlayerIntent())
  }

  fun requestSwitchToCast(onSwitched: (() -> Unit)? = null) {
    Log.d(TAG, "requestSwitchToCast")
    scope.launch { requestSwitchToCastBody(onSwitched) }
  }

  /**
   * Does nothing if a provider is already stored; if building one fails, or there is no playable,
   * state is left unchanged, so a later call tries again.
   */
  internal suspend fun setupCastMediaIfNotLoaded() {
    val value = state.value
    val provider = value.castMediaItemProvider

    if (provider != null) return

    val providerFromPlayable =
      value.playable?.buildCastMediaItemProvider()?.getOrNull()

    if (providerFromPlayable != null) {
      _state.update { currentState ->
        currentState.copy(castMediaItemProvider = providerFromPlayable)
      }
    }
  }

  fun requestSwitchToLocal(onSwitched: (() -> Unit)? = null) {
    Log.d(TAG, "Requesting switch to local")
    scope.launch { requestSwitchToLocalBody(onSwitched) }
  }

  /**
   * The cast setup runs before the lock is taken; when Cast is unavailable even the cast player
   * goes through the plain branch.
   */
  internal suspend fun switchTo(player: Player) {
    if (CastManager.isCastAvailable && player == castPlayer) {
      Log.d(TAG, "Switching to cast and setting up media")
      setupCastMediaIfNotLoaded()
      // Re-enables text tracks on the cast player and keeps its other selection parameters.
      castPlayer.trackSelectionParameters =
        player.trackSelectionParameters
          .buildUpon()
          .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
          .build()
    } else {
      Log.d(TAG, "Switching to local")
    }
    playbackMutex.withLock {
      // Wait until after any active playback mutexed operations are done and then check
      if (current == player) {
        Log.d(TAG, "Already using ${player.javaClass.simpleName}")
        return
      }

      Log.d(TAG, "Switching to ${player.javaClass.simpleName}")
      // Pause previous player so audio stops immediately
      current?.pause()

      current = player
      mediaSession?.player = player

      // Resume from the last captured position, regardless of the switch direction
      player.seekTo(state.value.startPositionMs)
    }
  }

  fun capturePosition() {
    // No-op when no player has been chosen yet.
    current?.let { player -> _state.update { it.copy(startPositionMs = player.currentPosition) } }
  }

  /**
   * Tears down playback asynchronously on [scope], unless a newer playback generation has started
   * in the meantime.
   */
  fun teardown(expectedGeneration: Int = playbackGeneration) {
    // The default is read when teardown is called, not when the job runs, so a session opened
    // between the two is spared.
    scope.launch { teardownBody(expectedGeneration) }
  }

  val exoPlayerListener: Player.Listener =
    object : Player.Listener {
      override fun onPlaybackStateChanged(state: Int) {
        _events.trySend(UiEvent.PlaybackStateChanged(state))

        val stateName =
          when (state) {
            Player.STATE_IDLE -> "IDLE"
            Player.STATE_BUFFERING -> "BUFFERING"
            Player.STATE_READY -> "READY"
            Player.STATE_ENDED -> "ENDED"
            else -> "UNKNOWN"
          }
        // When STATE_ENDED occurs stop and disconnect

        if (state == Player.STATE_ENDED) {
          // Only tears down when exo is current, so the local player ending after a switch to cast
          // leaves the cast session alone.
          Log.d(TAG, "castPlayerListener onPlaybackStateChanged=$stateName -> Ending playback")

          if (current == exoPlayer) {
            teardown()
          }
        }

        Log.d(TAG, "exoPlayerListener onPlaybackStateChanged=$stateName")
      }

      override fun onTracksChanged(tracks: Tracks) {
        // Stores, for the converter, the position among all groups of the selected text group;
        // with groups [video, audio, text, text] and the last one selected, 3 is stored, and if
        // several tracks are selected the last one found wins.
        var selected = false

        val groups = tracks.groups
        if (groups.none { it.type == C.TRACK_TYPE_TEXT }) {
          Log.d(TAG, "No text tracks available")
          mediaItemConverter.selectedTextTrack = 0
          return
        }

        // The selected index is the group's position among all track groups
        groups.forEachIndexed { index, group ->
          val trackGroup = group.mediaTrackGroup
          if (trackGroup.type == C.TRACK_TYPE_TEXT) {
            Log.d(TAG, "Text track group")
            for (trackIndex in 0 until trackGroup.length) {
              if (group.isTrackSelected(trackIndex)) {
                selected = true
                val format = trackGroup.getFormat(trackIndex)
                mediaItemConverter.selectedTextTrack = index

                Log.d(
                  TAG,
                  "Selected subtitle: index:$index or mediaGroupID ${trackGroup.id}lang=${format.language}, label=${format.label}, mime=${format.sampleMimeType}",
                )
              }
            }
          }
        }
        if (!selected) {
          mediaItemConverter.selectedTextTrack = 0
          Log.d(TAG, "Subtitles disabled")
        }
      }

      override fun onPlayerError(error: PlaybackException) {
        Log.e(TAG, "exoPlayerListener onPlayerError", error)
        // The playable is passed as the provider for the fallback.
        val provider = state.value.playable

        // Handle actual insufficient protection errors with proper exception cast
        if (error.isInsufficientOutputProtection() && provider != null) {
          replaceWithFallback(exo, provider)
          return
        }

        if (current == exoPlayer) {
          teardown()
        }

        _events.trySend(
          UiEvent.PlaybackError(
            error.message?.takeIf { it.isNotBlank() } ?: "Failed to start playback. Please try again later.",
            error.cause?.let { it::class.java.simpleName }
          )
        )

        error.cause?.let { cause ->
          Log.e(TAG, "exoPlayerListener onPlayerError=${cause::class.java.simpleName}: ${cause.message}")
        }
      }
    }

  val castPlayerListener: Player.Listener =
    object : Player.Listener {
      override fun onPlaybackStateChanged(state: Int) {
        _events.trySend(UiEvent.PlaybackStateChanged(state))

        // When STATE_ENDED occurs stop and disconnect
        val stateName =
          when (state) {
            Player.STATE_IDLE -> "IDLE"
            Player.STATE_BUFFERING -> "BUFFERING"
            Player.STATE_READY -> "READY"
            Player.STATE_ENDED -> "ENDED"
            else -> "UNKNOWN"
          }

        if (state == Player.STATE_ENDED) {
          if (CastManager.isCastAvailable) {
            val castContext = CastContext.getSharedInstance(appContext)
            // Passing true also stops the media on the receiver, not only the local session.
            castContext.sessionManager.endCurrentSession(true)
          }
          Log.d(TAG, "castPlayerListener onPlaybackStateChanged=$stateName -> Ending playback")

          if (current == castPlayer) {
            teardown()
          }
        }

        Log.d(TAG, "castPlayerListener onPlaybackStateChanged=$stateName")
      }

      override fun onPlayerError(error: PlaybackException) {
        Log.e(TAG, "castPlayerListener onPlayerError", error)
        // Uses the cast provider, not the playable, because the fallback has to be
        // cast-compatible.
        val provider = state.value.castMediaItemProvider

        // Handle actual insufficient protection errors with proper exception cast
        if (error.isInsufficientOutputProtection() && provider != null) {
          replaceWithFallback(cast, provider)
          return
        }

        if (current == castPlayer) {
          teardown()
        }

        _events.trySend(
          UiEvent.PlaybackError(
            error.message?.takeIf { it.isNotBlank() } ?: "Failed to start playback. Please try again later.",
            error.cause?.let { it::class.java.simpleName }
          )
        )

        error.cause?.let { cause ->
          Log.e(TAG, "castPlayerListener onPlayerError=${cause::class.java.simpleName}: ${cause.message}")
        }
      }
    }

  // --- Lightweight controller for app-level status consumption ---
  internal var controllerFuture: ListenableFuture<MediaController>? = null
  /**
   * Set only in the future listener, and only if that future is still the current one.
   */
  internal var controller: MediaController? = null

  fun ensureController(context: Context) {
    // A non-null future means a connection was already started, so at most one controller is built
    // until the field is reset.
    if (controllerFuture != null) return
    val executor = ContextCompat.getMainExecutor(context)

    // Step 1. Create MediaController Future
    val sessionToken =
      SessionToken(context, android.content.ComponentName(context, PlaybackService::class.java))
    val controllerBuilder = MediaController.Builder(context, sessionToken)

    controllerFuture =
      controllerBuilder
        .buildAsync()

    // Step 2. Register listener
    val future = controllerFuture
    // Runs on the main executor, so controller and controllerFuture are only written from the main
    // thread.
    future?.addListener(
      {
        try {
          val connected = future.get()
          // Identity check: if controllerFuture was cleared or replaced while connecting, this
          // instance is stale.
          if (controllerFuture === future) {
            controller = connected
            Log.d("MediaController", "Connected: ${controller?.isConnected}")
          } else {
            // Torn down while connecting: nobody holds this controller, so it must not keep the
            // playback service bound.
            connected.release()
          }
        } catch (e: Exception) {
          Log.e("MediaController", "Connection failed", e)
        }
      },
      executor,
    )
  }
}

/**
 * Walks the whole cause chain and checks the first MediaCodec.CryptoException found, so a crypto
 * error wrapped two levels deep still matches; the result of that search, including null, is
 * logged at error level on every call.
 */
internal fun PlaybackException.isInsufficientOutputProtection(): Boolean {
    val cryptoError = generateSequence<Throwable>(this) {
        it.cause
    }.filterIsInstance<MediaCodec.CryptoException>().firstOrNull().also {
        Log.e(TAG, "isInsufficientOutputProtection", it)
    }
    return cryptoError != null && cryptoError.errorCode == ERROR_INSUFFICIENT_OUTPUT_PROTECTION
}

/**
 * Compile-time constant, so using it above its declaration is fine.
 */
private const val ERROR_INSUFFICIENT_OUTPUT_PROTECTION = 4
