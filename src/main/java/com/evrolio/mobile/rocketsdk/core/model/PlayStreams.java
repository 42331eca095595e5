package com.evrolio.mobile.rocketsdk.core.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The playback details the API returns for a slug, read by Gson:
 * {"playToken": "...", "streams": {"dash": "https://.../manifest.mpd", "hls": "..."},
 *  "adTag": "...", "heartbeatInterval": 60, "telemetryInterval": 30,
 *  "progress": 120, "length": 5400, "startsWatchWindow": false}
 * Intervals, progress and length are in seconds.
 */
public class PlayStreams implements Serializable {

    private String playToken;
    private Map<String, String> streams;
    private String adTag;
    private long heartbeatInterval;
    private long telemetryInterval;
    private int progress;
    private int length;
    private boolean startsWatchWindow;

    public String getPlayToken() {
        return playToken;
    }

    /**
     * Widevine-protected media plays as DASH; HLS is taken only when there is no DASH stream.
     */
    public String getAppropriateUri() {
        String dash = streams.get("dash");
        return dash != null ? dash : streams.get("hls");
    }

    public boolean hasAd() {
        return adTag != null && !adTag.isEmpty();
    }

    public String getAdTag() {
        return adTag;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public long getTelemetryInterval() {
        return telemetryInterval;
    }

    public boolean willStartWatchWindow() {
        return startsWatchWindow;
    }

    public boolean hasProgress() {
        return progress > 0;
    }

    public int currentProgress() {
        return progress;
    }

    public int contentLenght() {
        return length;
    }
}
