/*
 * Supplies the Cast framework's options. These set up a media notification with rewind,
 * play/pause, forward and stop-casting actions, and enable a media session. They also set the
 * receiver application id, stop the receiver when the session ends, and resume a saved session.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.content.Context
import androidx.media3.cast.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        // Each index in the int array picks an action from the list for the compact notification
        // view, here the first three in order.
        val notificationOptions = NotificationOptions.Builder()
            .setActions(
                listOf(
                    MediaIntentReceiver.ACTION_REWIND,
                    MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                    MediaIntentReceiver.ACTION_FORWARD,
                    MediaIntentReceiver.ACTION_STOP_CASTING),
                intArrayOf(0, 1, 2))
            .setSmallIconDrawableResId(R.drawable.quantum_ic_cast_white_36)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setMediaSessionEnabled(true)
            .build()
        // Stopping the receiver when the session ends and resuming saved sessions govern whether
        // CastManager later gets end or resume callbacks.
        return CastOptions.Builder()
            .setReceiverApplicationId("CAST_RECEIVER_APP_ID")
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(mediaOptions)
            .setResumeSavedSession(true)
            .build()
    }

    /**
     * No extra session providers are added, so Cast sessions are the only kind offered.
     */
    override fun getAdditionalSessionProviders(context: Context): Nothing? {
        return null
    }

    companion object {
        private const val ACTIVITY_CLASS_NAME = "ACTIVITY_CLASS_NAME"
    }
}
