/*
 * Writes the player's callbacks to logcat under one tag. Events go at info level with their
 * payload, playback errors at warning level and fatal errors at error level, and each error line
 * carries its SDK error code.
 */
package com.evrolio.mobile.rocketsdk;

import android.os.Bundle;
import android.util.Log;

import com.evrolio.mobile.rocketsdk.core.error.RocketPlayErrorBase;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError;
import com.evrolio.mobile.rocketsdk.player.RocketPlayerListener;

public class RocketPlayerLogger implements RocketPlayerListener {

    private static final String TAG = "RocketSDK:PlayerLog";

    @Override
    public void onPlayerEvent(String eventName, Bundle payload) {
        // The payload must not be null, since toString is called on it directly.
        Log.i(TAG, "onPlayerEvent " + eventName + " - " + payload.toString());
    }

    @Override
    public void onPlaybackError(RocketPlayErrorBase exception) {
        // Passing the throwable to Log.w also prints its stack trace; when there is none, fixed
        // text takes the place of its message.
        if (exception.hasThrowable()) {
            Throwable throwable = exception.getThrowable();
            Log.w(TAG, "SDKError: " + exception.getRocketErrorCode() + " - onPlaybackError: " + throwable.getMessage(), throwable);
        } else {
            Log.w(TAG, "SDKError: " + exception.getRocketErrorCode() + " - onPlaybackError: no extra information");
        }
    }

    @Override
    public void onFatalError(RocketSdkError fatalError) {
        Log.e(TAG, "SDKError: " + fatalError.getRocketErrorCode() + " - onFatalError: " + fatalError.getMessage(), fatalError);
    }
}
