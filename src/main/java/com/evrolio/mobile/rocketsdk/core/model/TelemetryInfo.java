package com.evrolio.mobile.rocketsdk.core.model;

import com.google.gson.Gson;

/**
 * One playback report, posted as JSON by ApiService.postTelemetry. Times are epoch milliseconds;
 * the base URL and play token say where it goes and are not part of the body.
 */
public class TelemetryInfo {

    private final transient String baseUrl;
    private final transient String playToken;
    private final String slug;
    private long timestamp;
    private long sent;
    private long bufferedTimeMS;
    private long currentPosition;
    private long length;
    private long estimatedBitrate;
    private int bitrate;
    private int droppedFrames;
    private boolean seeked;

    public TelemetryInfo(String baseUrl, String playToken, String slug) {
        this.baseUrl = baseUrl;
        this.playToken = playToken;
        this.slug = slug;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPlayToken() {
        return playToken;
    }

    public void setTimestampNow() {
        this.timestamp = System.currentTimeMillis();
    }

    public void setSentNow() {
        this.sent = System.currentTimeMillis();
    }

    public void setBufferedTimeMS(long bufferedTimeMS) {
        this.bufferedTimeMS = bufferedTimeMS;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setEstimatedBitrate(long estimatedBitrate) {
        this.estimatedBitrate = estimatedBitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getDroppedFrames() {
        return droppedFrames;
    }

    public void setDroppedFrames(int droppedFrames) {
        this.droppedFrames = droppedFrames;
    }

    public void setSeeked(boolean seeked) {
        this.seeked = seeked;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
