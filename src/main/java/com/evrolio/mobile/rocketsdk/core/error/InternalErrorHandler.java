/*
 * Takes ExoPlayer bandwidth, analytics, DRM, media-source and player callbacks, plus SDK API
 * errors, heartbeats and telemetry, and routes each to one of three outcomes. Informational events
 * become onPlayerEvent messages whose Bundle carries a "type" key. Recoverable load failures go to
 * onPlaybackError and playback continues. Fatal cases combine destroying the StandardRocketPlayer,
 * RocketPlayerListener.onFatalError and a RocketDelegate abort callback, in a mix that differs by
 * path. Track changes feed the selected video bitrate back to the player, and user seeks are
 * forwarded to it.
 */
package com.evrolio.mobile.rocketsdk.core.error;

import android.media.MediaDrm.MediaDrmStateException;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;
import com.evrolio.mobile.rocketsdk.core.RocketDelegate;
import com.evrolio.mobile.rocketsdk.core.model.TelemetryInfo;
import com.evrolio.mobile.rocketsdk.player.RocketPlayerListener;
import com.evrolio.mobile.rocketsdk.player.StandardRocketPlayer;

import java.io.IOException;

public final class InternalErrorHandler implements
        BandwidthMeter.EventListener,
        AnalyticsListener,
        DrmSessionEventListener,
        MediaSourceEventListener ,
        Player.Listener {

    private static final String TAG = "RocketSDK:InternalError";
    /**
     * Required: the API, DRM, heartbeat and fatal paths call it without a null check.
     */
    private final RocketDelegate mRocketDelegate;
    /**
     * Optional: every use is null-checked, so events, playback errors and fatal errors are
     * silently dropped when it is absent.
     */
    private final RocketPlayerListener mRocketPlayerListener;
    /**
     * Destroyed on fatal paths and given bitrate and seek updates; only onPositionDiscontinuity
     * guards it against null.
     */
    private final StandardRocketPlayer mRocketPlayer;

    public InternalErrorHandler(RocketDelegate rocketDelegate,
                                RocketPlayerListener rocketPlayerListener,
                                StandardRocketPlayer rocketPlayer) {
        mRocketDelegate = rocketDelegate;
        mRocketPlayerListener = rocketPlayerListener;
        mRocketPlayer = rocketPlayer;
    }

    /**
     * Returns the bitrate of the first selected, positive-bitrate track in the first selected
     * video group, or 0. Example: groups [audio, unselected video, selected video with track 0 at
     * bitrate 0 and selected track 1 at 2500000]. Audio is skipped, the unselected group reports a
     * message, track 0 reports "Bitrate 0" and track 1 returns 2500000. If the selected group
     * yields no match, "No selected track" is reported and the loop breaks, so later video groups
     * are never examined.
     */
    private int getSelectedVideoTrackBitrate(Tracks trackInfo) {
        int bitrate = 0;
        for (Tracks.Group group : trackInfo.getGroups()) {
            final int trackType = group.getType();
            if (trackType != C.TRACK_TYPE_VIDEO) {
                continue;
            }

            if (!group.isSelected()) {
                sendMessage("getSelectedVideoTrackBitrate", "RocketSDK:InternalError: No selected track group type video");
                continue;
            }
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                Format format = group.getTrackFormat(trackIndex);
                // A track with a non-positive bitrate is never returned, even if it is the
                // selected one.
                if (format.bitrate <= 0) {
                    sendMessage("getSelectedVideoTrackBitrate", "RocketSDK:InternalError: Bitrate 0 for track format");
                } else if (group.isTrackSelected(trackIndex)) {
                    return format.bitrate;
                }
            }
            sendMessage("getSelectedVideoTrackBitrate", "RocketSDK:InternalError: No selected track");
            break;
        }
        return bitrate;
    }

    /**
     * Listener is told first, then the player is destroyed, then the delegate learns that playback
     * was aborted.
     */
    private void sendFatalError(RocketSdkError sdkError) {
        if(mRocketPlayerListener != null) {
            mRocketPlayerListener.onFatalError(sdkError);
        }

        mRocketPlayer.destroy();
        mRocketDelegate.onErrorPlaybackAborted();
    }

    private void sendMessage(String eventType, String message) {
        sendMessage(eventType, message, new Bundle());
    }

    /**
     * Writes the event type into the caller's Bundle under "type", so a reused Bundle is modified;
     * nothing is sent without a listener.
     */
    private void sendMessage(String eventType, String message, Bundle extras) {
        extras.putString("type", eventType);
        if (mRocketPlayerListener != null) {
            mRocketPlayerListener.onPlayerEvent(message, extras);
        }
    }

    /**
     * Non-fatal: the player is not destroyed and the delegate is not notified.
     */
    private void sendPlaybackError(RocketPlayErrorBase error) {
        if (mRocketPlayerListener != null) {
            mRocketPlayerListener.onPlaybackError(error);
        }
    }

    /**
     * Logs the code with the error, then dispatches. Unauthorized destroys the player and calls
     * the delegate's authorization callback without telling the listener. Forbidden destroys the
     * player and tells only the listener, with no delegate callback. Every other code goes through
     * sendFatalError.
     */
    public void handleRocketApiError(RocketSdkError sdkError) {

        Log.d(TAG, "RocketErrorCode: " + sdkError.getRocketErrorCode(), sdkError);

        switch (sdkError.getRocketErrorCode()) {
            case RocketSdkErrorCodes.API_USER_UNAUTHORIZED:
                mRocketPlayer.destroy();
                mRocketDelegate.onAuthorizationErrorPlaybackAborted();
                break;
            case RocketSdkErrorCodes.API_USER_FORBIDDEN:
                mRocketPlayer.destroy();
                if(mRocketPlayerListener != null) {
                    mRocketPlayerListener.onFatalError(sdkError);
                }
                break;
            default:
                sendFatalError(sdkError);
        }
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        // Example: 500000 bytes over 1000 ms gives "500000 Bytes transferred over 1000 ms"; the
        // "bitrate_transferred" key holds the byte count.
        Bundle extras = new Bundle();
        extras.putLong("bitrate_estimate", bitrateEstimate);
        extras.putLong("bitrate_transferred", bytes);
        extras.putLong("elapsed_ms", elapsedMs);
        sendMessage(
                "onBandwidthSample",
                String.format("%d Bytes transferred over %d ms", bytes, elapsedMs),
                extras);
    }

    /**
     * The DRM lifecycle callbacks below are purely informational and do not affect playback.
     */
    @Override
    public void onDrmKeysLoaded(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        sendMessage("onDrmKeysLoaded", "Drm keys loaded");
    }

    @Override
    public void onDrmKeysRemoved(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        sendMessage("onDrmKeysRemoved", "Drm keys removed");
    }

    @Override
    public void onDrmKeysRestored(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        sendMessage("onDrmKeysRestored", "Drm keys restored");
    }

    @Override
    public void onDrmSessionAcquired(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, int state) {
        sendMessage("DrmSessionAcquired", "Drm session acquired");
    }

    /**
     * Checks are ordered, and the HTTP cause wins over the exception's own type. 450 and 451 map
     * to the delegate's device and concurrent-stream callbacks; these neither destroy the player
     * nor inform the listener. Any other HTTP code becomes DRM_HTTP_ERROR; for example, 403 with
     * "Forbidden" yields "HTTP code 403: Forbidden". Otherwise a MediaDrmStateException is
     * classified by its diagnostic info, and anything else becomes DRM_UNKNOWN_ERROR with the
     * exception's message.
     */
    @Override
    public void onDrmSessionManagerError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, Exception exception) {

        // Only the immediate cause is inspected; an HTTP error wrapped more deeply falls through
        // to the later branches.
        Throwable cause = exception.getCause();
        InvalidResponseCodeException invalidResponseCodeException = null;
        if(cause instanceof InvalidResponseCodeException) {
            invalidResponseCodeException = (InvalidResponseCodeException) cause;
        }

        if(invalidResponseCodeException != null && invalidResponseCodeException.responseCode == 450) {
            mRocketDelegate.onTooManyDevicesPlaybackAborted();
        } else if(invalidResponseCodeException != null && invalidResponseCodeException.responseCode == 451) {
            mRocketDelegate.onTooManyConcurrentStreamsPlaybackAborted();
        } else if(invalidResponseCodeException != null) {
            sendFatalError(new RocketSdkError(RocketSdkErrorCodes.DRM_HTTP_ERROR,
                    String.format("HTTP code %d: %s",  invalidResponseCodeException.responseCode, invalidResponseCodeException.responseMessage),
                    exception));
        } else if(exception instanceof MediaDrmStateException) {
            MediaDrmStateException mediaDrmStateException = (MediaDrmStateException) exception;
            String diagnosticInfo = mediaDrmStateException.getDiagnosticInfo();
            // One exact diagnostic string selects HELLSCAPE_ERROR; all other diagnostics become
            // DRM_STATE_ERROR, with the diagnostic text as the message.
            if(diagnosticInfo.equals("android.media.MediaDrm.error_neg_2000")) {
                sendFatalError(new RocketSdkError(RocketSdkErrorCodes.HELLSCAPE_ERROR,
                        diagnosticInfo,
                        exception));
            } else {
                sendFatalError(new RocketSdkError(RocketSdkErrorCodes.DRM_STATE_ERROR,
                        diagnosticInfo,
                        exception));
            }

        } else {
            sendFatalError(new RocketSdkError(RocketSdkErrorCodes.DRM_UNKNOWN_ERROR,
                    exception.getMessage(),
                    exception));
        }
    }

    @Override
    public void onDrmSessionReleased(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        sendMessage("onDrmSessionReleased", "Drm session released");
    }

    @Override
    public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        // Example: 12 frames dropped over 2000 ms gives "12 Frames Dropped over 2000 ms", with
        // both numbers also in the extras.
        Bundle extras = new Bundle();
        extras.putInt("dropped_frames", droppedFrames);
        extras.putLong("elapsed_ms", elapsedMs);
        sendMessage(
                "onDroppedVideoFrames",
                String.format("%d Frames Dropped over %d ms", droppedFrames, elapsedMs),
                extras);
    }

    /**
     * A public entry point, not a listener override; it only emits an informational message.
     */
    public void onHeartbeatSent() {
        sendMessage("onHeartbeatSent", "Heartbeat sent");
    }

    /**
     * Unlike the DRM 451 path, this one destroys the player before calling the concurrent-stream
     * callback.
     */
    public void onHeartbeatTooManyStreamsError() {
        sendMessage("onHeartbeatTooManyStreamsError", "Heartbeat too many streams error");
        mRocketPlayer.destroy();
        mRocketDelegate.onTooManyConcurrentStreamsPlaybackAborted();
    }

    @Override
    public void onLoadError(
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData,
            final IOException error,
            boolean wasCanceled) {

        // Cancelled loads are only reported as a message. AdLoadException is ignored entirely, and
        // any other IOException becomes a non-fatal playback error, so playback is not stopped.
        if (wasCanceled) {
            sendMessage("onLoadError", "Load Canceled");
        } else {
            if (!(error instanceof AdsMediaSource.AdLoadException)) {
                // The anonymous subclass builds a new RocketSdkError, with the IOException as its
                // cause, on each getThrowable or hasThrowable call, so hasThrowable returns true
                // here.
                sendPlaybackError(new RocketPlayErrorBase() {
                    @Override
                    public int getRocketErrorCode() {
                        return RocketSdkErrorCodes.NON_FATAL_PLAYBACK_ERROR;
                    }

                    @Override
                    protected RocketSdkError retrieveThrowable() {
                        return new RocketSdkError(
                                NON_FATAL_PLAYBACK_ERROR,
                                "onLoadError",
                                error);
                    }
                });
            }
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW:
            case PlaybackException.ERROR_CODE_TIMEOUT:
            case PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK:
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
            case PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED:
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED:
                sendFatalError(new RocketSdkError(
                        RocketSdkErrorCodes.FATAL_PLAYBACK_ERROR,
                        "Fatal Playback Error",
                        error));
                break;
            case PlaybackException.ERROR_CODE_REMOTE_ERROR:
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                sendFatalError(new RocketSdkError(
                        RocketSdkErrorCodes.FATAL_PLAYBACK_ERROR_CONNECTION,
                        "Fatal Playback Connection Error",
                        error));
                break;
            case PlaybackException.ERROR_CODE_IO_UNSPECIFIED:
            case PlaybackException.ERROR_CODE_IO_NO_PERMISSION:
            case PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE:
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED:
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED:
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED:
                sendFatalError(new RocketSdkError(
                        RocketSdkErrorCodes.FATAL_PLAYBACK_ERROR_IO,
                        "Unknown Playback Error",
                        error));
                break;
            case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
            case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
            case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND:
            case PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED:
                sendFatalError(new RocketSdkError(
                    RocketSdkErrorCodes.FATAL_PLAYBACK_ERROR_HTTP,
                    "Fatal Playback HTTP Error",
                    error));
                break;
            case PlaybackException.ERROR_CODE_DRM_UNSPECIFIED:
            case PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED:
            case PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR:
            case PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION:
            case PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR:
            case PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED:
            case PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED:
                sendFatalError(new RocketSdkError(
                    RocketSdkErrorCodes.FATAL_PLAYBACK_ERROR_DRM,
                    "Fatal Playback DRM Error",
                    error));
                break;
            case PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED:
                // Not reported
                break;
            default:
                sendFatalError(new RocketSdkError(
                    RocketSdkErrorCodes.FATAL_PLAYBACK_ERROR_UNKNOWN,
                    "Unknown Playback Error",
                    error));
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, final int reason) {
        // The only null guard on the player in this class.
        if (mRocketPlayer == null) {
            return;
        }

        // Only user seeks reach the player; automatic transitions, removals, internal jumps and
        // seek adjustments are ignored.
        switch (reason) {
            case Player.DISCONTINUITY_REASON_SEEK:
                mRocketPlayer.onSeeked();
                break;
            case Player.DISCONTINUITY_REASON_AUTO_TRANSITION:
            case Player.DISCONTINUITY_REASON_REMOVE:
            case Player.DISCONTINUITY_REASON_INTERNAL:
            case Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT:
            default:
                break;
        }
    }

    public void onTelemetrySent(TelemetryInfo telemetry) {
        Bundle extras = new Bundle();
        // The telemetry is flattened through toString, so receivers get text rather than a
        // structured object.
        extras.putString("telemetry", telemetry.toString());
        sendMessage("onTelemetrySent", "Telemetry sent", extras);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        // The bitrate is recomputed on every track change; with no selected video group the player
        // is handed 0, for example for audio-only content.
        Player.Listener.super.onTracksChanged(tracks);
        mRocketPlayer.onBitrateChanged(getSelectedVideoTrackBitrate(tracks));
    }
}
