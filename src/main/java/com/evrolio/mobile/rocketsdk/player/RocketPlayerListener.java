/*
 * Receives named player events with a Bundle payload, fatal SDK errors and playback errors as
 * separate callbacks.
 */
package com.evrolio.mobile.rocketsdk.player;

import android.os.Bundle;

import com.evrolio.mobile.rocketsdk.core.error.RocketPlayErrorBase;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError;

public interface RocketPlayerListener {

    void onPlayerEvent(String event, Bundle data);

    void onFatalError(RocketSdkError rse);

    void onPlaybackError(RocketPlayErrorBase error);
}
