package com.evrolio.mobile.rocketsdk.core;

import com.evrolio.mobile.rocketsdk.core.action.PlaybackProgressAction;
import com.evrolio.mobile.rocketsdk.core.action.WatchWindowAction;

/**
 * This will used as the Delegate for the Rocket Player
 */
public interface RocketDelegate {

    /**
     * At start of player rocket will check for the user's last playback progress.
     * If there is a last playback progress, this call will be initiated
     * to ask user on whether if they want to resume playback from progress or start from beginning.
     * @param action sends the action as part of this method
     * @param offset indicates the current offset
     * @param progressSeconds send the progress as seconds
     */
    void onFoundPlaybackProgress(PlaybackProgressAction action, int offset, int progressSeconds);

    /**
     * Upon selection of the offline item, if the item in not eligible to be watched within that offline period,
     * then this call will be triggered rather than starting the playback
     * @param action sends the action as part of this method
     * @param errorMessage error code and error message
     */
    void onWatchWindow(WatchWindowAction action, String errorMessage);

    /**
     * If user is not authorized to watch the content, you will be notified with this call
     */
    void onAuthorizationErrorPlaybackAborted();

    /**
     * If the allowed number of devices has been reached, you will be notified with this call
     */
    void onTooManyDevicesPlaybackAborted();

    /**
     * If the allowed number of connections has been reached, you will be notified with this call
     */
    void onTooManyConcurrentStreamsPlaybackAborted();

    /**
     * Any fatal error within rocket sdk will be notified with this call
     */
    void onErrorPlaybackAborted();

    /**
     * After playback completed successful, you will be notified with this call.
     */
    void onPlaybackCompleted();
}
