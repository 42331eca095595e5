/*
 * Sets up Cast for the app: a media notification with rewind, play/pause, forward and stop-casting
 * buttons, media options with a media session turned on, and Cast options that stop the receiver
 * app when a session ends and resume a saved session. getCastOptions builds fresh builders on each
 * call and keeps no state.
 */
package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.content.Context
import androidx.media3.cast.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        // The indices below refer to positions in this list, so its order matters: 0 to 2 are
        // rewind, toggle and forward. Stop casting shows only in the expanded notification.
        val buttonActions = listOf(
            MediaIntentReceiver.ACTION_REWIND,
            MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
            MediaIntentReceiver.ACTION_FORWARD,
            MediaIntentReceiver.ACTION_STOP_CASTING,
        )
        // Each index picks an entry of buttonActions for the compact notification view, so all
        // three actions show there; an index past the end of the list breaks the notification.
        val compatButtonActionsIndices = intArrayOf(0, 1, 2)

        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setSmallIconDrawableResId(R.drawable.quantum_ic_cast_white_36)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setMediaSessionEnabled(true)
            .build()
        // The media options built above are attached here, so the notification and media session
        // settings apply to every Cast session.
        return CastOptions.Builder()
            .setReceiverApplicationId("CAST_RECEIVER_APP_ID")
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(mediaOptions)
            .setResumeSavedSession(true)
            .build()
    }

    /**
     * Returning null adds no session providers beyond the default Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): Nothing? {
        return null
    }

    companion object {
        private const val ACTIVITY_CLASS_NAME = "ACTIVITY_CLASS_NAME"
    }
}
