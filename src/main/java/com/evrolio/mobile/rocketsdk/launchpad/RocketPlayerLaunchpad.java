package com.evrolio.mobile.rocketsdk.launchpad;

import com.evrolio.mobile.rocketsdk.core.RocketDelegate;
import com.evrolio.mobile.rocketsdk.player.PlaybackCallback;
import com.evrolio.mobile.rocketsdk.player.RocketPlayerListener;

/**
 * First stage of the builder chain. Setting a delegate or completion callback moves to the second
 * stage, which is the only one that can build.
 */
public interface RocketPlayerLaunchpad {
    /**
     * Optionally set the baseurl for API requests
     *
     * @param baseUrl - base url to be used in API calls
     */
    RocketPlayerLaunchpad setBaseUrl(String baseUrl);

    /**
     * Set the Rocket delegate in case the client wants to handle the user navigation
     *
     * @param rocketDelegate - Delegate to handle Rocket native requests from the UI
     */
    RocketPlayerLaunchpadWithCallback setRocketDelegate(RocketDelegate rocketDelegate);

    /**
     * Set the Rocket on completed event handler
     *
     * @param playbackCallback - callback for a Rocket `onCompleted` event
     */
    RocketPlayerLaunchpadWithCallback setRocketOnCompleteCallback(PlaybackCallback playbackCallback);

    /**
     * Set the Rocket player listener to be able to receive player events
     *
     * @param rocketPlayerListener - rocket player listener
     */
    RocketPlayerLaunchpad setRocketPlayerListener(RocketPlayerListener rocketPlayerListener);

}
