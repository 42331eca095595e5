/*
 * Plays media by slug with an authorisation value and releases itself.
 */
package com.evrolio.mobile.rocketsdk.player;

public interface RocketPlayer {

    void play(String mediaSlug, String authorisation);

    void destroy();
}
