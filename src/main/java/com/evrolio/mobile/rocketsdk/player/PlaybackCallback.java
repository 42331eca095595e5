package com.evrolio.mobile.rocketsdk.player;

/**
 * Invoked when Rocket reports completion, through the delegate made by
 * setRocketOnCompleteCallback.
 */
public interface PlaybackCallback {

    /**
     * Required callback for a Rocket completed event
     */
    void onPlaybackComplete();
}
