/*
 * Handed to onFoundPlaybackProgress so the delegate can resume, restart or cancel.
 */
package com.evrolio.mobile.rocketsdk.core.action;

public interface PlaybackProgressAction {

    void startoverFromBeginning();

    void resumePlaybackFromProgress();

    void cancel();
}
