package com.evrolio.mobile.rocketsdk.launchpad;

import com.evrolio.mobile.rocketsdk.player.RocketPlayer;
import com.evrolio.mobile.rocketsdk.player.RocketPlayerListener;

/**
 * Second builder stage, reached only after a delegate or completion callback is set, so build
 * always has one of them.
 */
public interface RocketPlayerLaunchpadWithCallback {

    /**
     * Optionally set the baseurl for API requests
     *
     * @param baseUrl - base url to be used in API calls
     */
    RocketPlayerLaunchpadWithCallback andSetBaseUrl(String baseUrl);

    /**
     * Set the Rocket player listener to be able to receive player events
     *
     * @param rocketPlayerListener - rocket player listener
     */
    RocketPlayerLaunchpadWithCallback andSetRocketPlayerListener(RocketPlayerListener rocketPlayerListener);

    /**
     * Each call makes a new player sharing the same surface and API service.
     */
    RocketPlayer build();
}
