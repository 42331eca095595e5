/*
 * Plays a DRM-protected media stream with ExoPlayer and reports heartbeats and playback telemetry
 * to the API while it plays. The caller sets a base URL with setBaseurl and then calls play, which
 * requests play info on the executor service. The result comes back in handleMessage, which may
 * first ask the delegate about a watch window or saved progress, and then calls playInternal.
 * playInternal builds the player, wires the error handler and telemetry listeners, and schedules
 * the heartbeat and telemetry tasks; destroy stops both. Listeners fill the shared mTelemetryInfo
 * between reports, and sendTelemetry posts it and resets the per-interval counters.
 */
package com.evrolio.mobile.rocketsdk.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.evrolio.mobile.rocketsdk.core.RocketDelegate;
import com.evrolio.mobile.rocketsdk.core.action.PlaybackProgressAction;
import com.evrolio.mobile.rocketsdk.core.action.WatchWindowAction;
import com.evrolio.mobile.rocketsdk.core.error.InternalErrorHandler;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkErrorCodes;
import com.evrolio.mobile.rocketsdk.core.model.PlayStreams;
import com.evrolio.mobile.rocketsdk.core.model.SessionInfo;
import com.evrolio.mobile.rocketsdk.core.model.TelemetryInfo;
import com.evrolio.mobile.rocketsdk.core.scheduled.ScheduledExecutorService;
import com.evrolio.mobile.rocketsdk.core.scheduled.tasks.ScheduledTask;
import com.evrolio.mobile.rocketsdk.service.ApiExecutorService;
import com.evrolio.mobile.rocketsdk.service.ApiService;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements Handler.Callback so that the play-info request started in play delivers its result to
 * handleMessage.
 */
public class StandardRocketPlayer implements RocketPlayer, Handler.Callback {
    private final Context mContext;
    private final RocketSurface mRocketSurface;
    private final RocketDelegate mDelegate;
    private final ApiService mApiService;
    private final InternalErrorHandler mErrorHandler;
    private final Handler mHandler;
    private final ApiExecutorService mExecutorService;
    private SessionInfo mSessionInfo;
    private SimpleExoPlayer mPlayer;
    private ScheduledExecutorService mScheduledService;
    private TelemetryInfo mTelemetryInfo;
    /**
     * Null while the player is not buffering; set when a buffering spell begins and cleared when
     * it ends.
     */
    private LocalDateTime mBufferStartTime;
    /**
     * Milliseconds spent buffering since the last telemetry report; sendTelemetry resets it to
     * zero.
     */
    private long mBufferedTimeMS;
    /**
     * Must be set through setBaseurl before play, or play reports an error and makes no request.
     */
    private String mBaseUrl;
    private long mEstimatedBitrate = 0;
    private int mDroppedFrames = 0;
    private boolean mHasSeeked = false;
    private int mCurrentBitrate = 0;

    /**
     * @param context       activity context
     * @param apiService    api service
     * @param rocketSurface surface playing video
     * @param delegate      app facing delegate
     */
    public StandardRocketPlayer(Context context, ApiService apiService, RocketSurface rocketSurface, RocketDelegate delegate) {
        mBufferedTimeMS = 0;
        mContext = context;
        mApiService = apiService;
        mRocketSurface = rocketSurface;
        mDelegate = delegate;
        // The error handler gets no listener here; the five-argument constructor passes one.
        mErrorHandler = new InternalErrorHandler(mDelegate, null, this);
        // The no-argument Handler binds to the looper of the constructing thread, so the player
        // must be constructed on a thread that has a looper.
        mHandler = new Handler();
        mExecutorService = new ApiExecutorService();
    }


    /**
     * Standard constructor.
     *
     * @param context       activity / app context
     * @param apiService    the api service
     * @param rocketSurface the surface which video is rendered
     * @param delegate      App facing delegate
     */
    public StandardRocketPlayer(Context context,
                                ApiService apiService,
                                RocketSurface rocketSurface, RocketDelegate delegate,
                                RocketPlayerListener listener) {
        mBufferedTimeMS = 0;
        mContext = context;
        mApiService = apiService;
        mRocketSurface = rocketSurface;
        mDelegate = delegate;
        mErrorHandler = new InternalErrorHandler(mDelegate, listener, this);
        mHandler = new Handler();
        mExecutorService = new ApiExecutorService();
    }

    /**
     * Builds a player whose bandwidth meter feeds both the error handler and the telemetry
     * estimate, and attaches it to the rendering surface.
     */
    private SimpleExoPlayer createPlayer(MediaSourceFactory mediaSourceFactory) {

        DefaultBandwidthMeter meter =
                new DefaultBandwidthMeter.Builder(this.mContext).build();
        meter.addEventListener(mHandler, mErrorHandler);
        // Each bandwidth sample overwrites the estimated bitrate in the current telemetry record;
        // sendTelemetry zeroes it after each report.
        meter.addEventListener(mHandler, (timeMs, totalBytesLoaded, bitrateEstimate) -> {
            mTelemetryInfo.setEstimatedBitrate(bitrateEstimate);
        });

        // The player runs on the main looper, which is why the telemetry task posts its work to
        // the main looper rather than reading the player directly.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(this.mContext)
                .setMediaSourceFactory(mediaSourceFactory)
                .setBandwidthMeter(meter)
                .setLooper(Looper.getMainLooper())
                .build();
        mRocketSurface.setPlayer(player);
        player.addAnalyticsListener(mErrorHandler);
        return player;
    }

    /**
     * Requires mSessionInfo, which play sets; a positive resumeFromSeconds makes the player seek
     * to that point after setup.
     */
    private void playInternal(@NonNull PlayStreams playStreams, int resumeFromSeconds) {
        // The license URL is the session base URL followed by the fixed Widevine license path.
        String licenseServerUrl = mSessionInfo.getBaseUrl() + "/services/license/widevine/cenc";
        Map<String, String> requestProps = new HashMap<String, String>();
        // The play token goes out as a header on every DRM license request.
        requestProps.put("X-AUTH-TOKEN", playStreams.getPlayToken());

        MediaItem.Builder builder = new MediaItem.Builder().setUri(playStreams.getAppropriateUri())
                .setDrmUuid(C.WIDEVINE_UUID)
                .setDrmLicenseUri(licenseServerUrl)
                .setDrmLicenseRequestHeaders(requestProps)
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle("Media Stream")
                        .build());

        // An ad tag is attached only when the play streams carry one.
        if (playStreams.hasAd()) {
            builder.setAdTagUri(playStreams.getAdTag());
        }

        MediaItem mediaItem = builder.build();
        // The same factory is given to the player and used below to build the media source.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(mContext);

        mPlayer = createPlayer(mediaSourceFactory);

        // at this point we have a default media source factory which can build
        // different types of media sources based on the Uri

        MediaSource source = mediaSourceFactory.createMediaSource(mediaItem);
        // Load and DRM events from the source reach the error handler on mHandler.
        source.addEventListener(mHandler, mErrorHandler);
        source.addDrmEventListener(mHandler, mErrorHandler);

        mPlayer.setMediaSource(source);
        mPlayer.addListener(mErrorHandler);
        mPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onDroppedVideoFrames(@NonNull EventTime eventTime, int droppedFrames, long elapsedMs) {
                // Dropped frames are summed across callbacks until sendTelemetry sets the count
                // back to zero.
                mTelemetryInfo.setDroppedFrames(mTelemetryInfo.getDroppedFrames() + droppedFrames);
            }

            @Override
            public void onPlaybackStateChanged(@NonNull EventTime eventTime, int state) {
                // Only the first buffering state starts the timer; leaving buffering adds the
                // elapsed time, so a spell lasting 1.25 s adds 1250 ms.
                if (state == Player.STATE_BUFFERING && mBufferStartTime == null) {
                    mBufferStartTime = LocalDateTime.now();
                } else if (state != Player.STATE_BUFFERING && mBufferStartTime != null) {
                    mBufferedTimeMS = mBufferedTimeMS + ChronoUnit.MILLIS.between(mBufferStartTime, LocalDateTime.now());
                    mBufferStartTime = null;
                }
            }
        });
        // playWhenReady is set before prepare so playback starts on its own once the player is
        // ready.
        mPlayer.setPlayWhenReady(true);
        mPlayer.prepare();


        // Handles heartbeat responses: a failure with no error object becomes an unknown API
        // error, and too-many-streams is routed to its own handler method.
        Handler.Callback heartbeatCallback = (msg) -> {
            Bundle data = msg.getData();
            boolean success = data.getBoolean("success", false);
            if (!success) {
                RocketSdkError apiError = (RocketSdkError) data.getSerializable("error");
                if (apiError == null) {
                    mErrorHandler.handleRocketApiError(
                            new RocketSdkError(RocketSdkErrorCodes.API_UNKNOWN_ERROR,
                                    "Unknown Heartbeat Error", null));
                    return true;
                }
                if (apiError.getRocketErrorCode() == RocketSdkErrorCodes.HEARTBEAT_TOO_MANY_STREAMS) {
                    mErrorHandler.onHeartbeatTooManyStreamsError();
                } else {
                    mErrorHandler.handleRocketApiError(apiError);
                }
            }
            return true;
        };

        // Each playInternal call creates a new scheduler, and destroy is what stops it.
        mScheduledService = new ScheduledExecutorService();
        // Both task intervals come from the play streams and are counted in seconds.
        ScheduledTask heartbeatTask = new ScheduledTask(playStreams.getHeartbeatInterval(), TimeUnit.SECONDS) {
            @Override
            public void doTask() {
                // The error handler is told that a heartbeat was sent before the request is handed
                // to the executor.
                mErrorHandler.onHeartbeatSent();
                mExecutorService.runOne(heartbeatCallback,
                        mApiService.postHeartbeat(mSessionInfo.getBaseUrl(), playStreams.getPlayToken()));
            }
        };

        ScheduledTask telemetryTask = new ScheduledTask(playStreams.getTelemetryInterval(), TimeUnit.SECONDS) {
            @Override
            public void doTask() {
                // The check reads the player, so it is posted to the main looper instead of
                // running directly in doTask.
                Handler handler = new Handler(mContext.getMainLooper());
                handler.post(() -> {
                    shouldSendTelemetry();
                });
            }
        };


        // The telemetry record must exist before the first report, which is sent at once, before
        // either task is scheduled.
        mTelemetryInfo = new TelemetryInfo(mSessionInfo.getBaseUrl(), playStreams.getPlayToken(), mSessionInfo.getSlug());
        sendTelemetry();

        mScheduledService.scheduleTask(heartbeatTask);
        mScheduledService.scheduleTask(telemetryTask);

        // Seconds are turned into milliseconds for seekTo; a resume point of 90 seeks to 90000 ms.
        if (resumeFromSeconds > 0) {
            this.mPlayer.seekTo((long) resumeFromSeconds * 1000L);
        }
    }




    /**
     * Fills in the timestamp, buffered time, position and duration, posts the record, tells the
     * error handler, and then clears the per-interval counters; the last bitrate set by
     * onBitrateChanged is kept.
     */
    private void sendTelemetry() {

        mTelemetryInfo.setTimestampNow();
        mTelemetryInfo.setBufferedTimeMS(mBufferedTimeMS);
        mTelemetryInfo.setCurrentPosition(mPlayer.getCurrentPosition());
        mTelemetryInfo.setLength(mPlayer.getDuration());
        mTelemetryInfo.setSentNow();
        // The telemetry response is ignored, so a failed post is never retried or reported.
        mExecutorService.runOne((msg) -> {
            // the response needs no handling
            return true;
        }, mApiService.postTelemetry(
                mTelemetryInfo.getBaseUrl(),
                mTelemetryInfo.getPlayToken(),
                mTelemetryInfo));
        mErrorHandler.onTelemetrySent(mTelemetryInfo);

        // The counters are cleared after the send so that the next report covers only the next
        // interval; the field and the record's buffered time are both zeroed so they stay in step.
        mTelemetryInfo.setSeeked(false);
        mTelemetryInfo.setBufferedTimeMS(0);
        mBufferedTimeMS = 0;
        mTelemetryInfo.setEstimatedBitrate(0);
        mTelemetryInfo.setDroppedFrames(0);
    }

    /**
     * Reports only while the player is playing; skipped ticks leave the counters running, so they
     * roll into the next report that is sent.
     */
    private void shouldSendTelemetry() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            sendTelemetry();
        }
    }

    @Override
    public void destroy() {
        // The player is set to null after release so that later telemetry checks find no player
        // and send nothing.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        // Stopping the scheduler ends the heartbeat and telemetry tasks; the null checks make
        // repeated calls harmless.
        if (mScheduledService != null) {
            mScheduledService.destory();
            mScheduledService = null;
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        Bundle data = msg.getData();
        boolean success = data.getBoolean("success", false);

        if (success) {
            PlayStreams playStreams = (PlayStreams) data.getSerializable("play_info");
            if (playStreams == null) {
                mErrorHandler.handleRocketApiError(
                        new RocketSdkError(RocketSdkErrorCodes.API_DATA_NULL,
                                "no data for play_info",
                                new NullPointerException("playStreams is null")));
                return true;
            }

            // The delegate decides whether the watch window starts; cancelling reports playback as
            // completed, and starting plays from the beginning.
            if (playStreams.willStartWatchWindow()) {
                mDelegate.onWatchWindow(new WatchWindowAction() {
                    @Override
                    public void cancel() {
                        mDelegate.onPlaybackCompleted();
                    }

                    @Override
                    public void startWatchWindow() {
                        playInternal(playStreams, 0);
                    }
                }, "48");
            } else {
                // there is progress, so let the delegate offer to resume.
                if (playStreams.hasProgress()) {
                    // With saved progress, the delegate chooses between resuming from that
                    // position, starting over, and cancelling, which reports playback as
                    // completed.
                    mDelegate.onFoundPlaybackProgress(new PlaybackProgressAction() {
                        @Override
                        public void cancel() {
                            mDelegate.onPlaybackCompleted();
                        }

                        @Override
                        public void resumePlaybackFromProgress() {
                            playInternal(playStreams, playStreams.currentProgress());
                        }

                        @Override
                        public void startoverFromBeginning() {
                            playInternal(playStreams, 0);
                        }
                    }, playStreams.currentProgress(), playStreams.contentLenght());
                } else {
                    // With no watch window and no progress, playback starts from the beginning at
                    // once.
                    playInternal(playStreams, 0);
                }
            }

        } else {
            // On failure, the error from the bundle is passed to the error handler as it is.
            RocketSdkError apiError = (RocketSdkError) data.getSerializable("error");
            mErrorHandler.handleRocketApiError(apiError);
        }
        return true;
    }

    /**
     * Needs the telemetry record that playInternal creates; the bitrate lasts across reports until
     * it is changed again.
     */
    public void onBitrateChanged(int newBitrate) {
        mTelemetryInfo.setBitrate(newBitrate);
    }

    /**
     * Marks the current interval as seeked; sendTelemetry clears the flag after each report.
     */
    public void onSeeked() {
        mTelemetryInfo.setSeeked(true);
    }

    @Override
    public void play(String mediaSlug, String token) {
        // Without a base URL, an error is reported and no request is made.
        if (mBaseUrl == null) {
            mErrorHandler.handleRocketApiError(
                    new RocketSdkError(
                            4999,
                            "NO URL SET please set one in the launchpad",
                            null));
            return;
        }
        // Each play call replaces the session with a new one built from the slug, the base URL and
        // the token, with an empty header map.
        mSessionInfo = new SessionInfo(new HashMap<String, String>(), mediaSlug, mBaseUrl, token, null);
        // This object is passed as the callback, so the request result reaches handleMessage.
        mExecutorService.runConcurrently(this, mApiService.getPlayInfoTask(
                mSessionInfo.getBaseUrl(),
                mSessionInfo.getAuthToken(),
                "play_info",
                mSessionInfo));
    }

    public void setBaseurl(String baseurl) {
        mBaseUrl = baseurl;
    }
}
