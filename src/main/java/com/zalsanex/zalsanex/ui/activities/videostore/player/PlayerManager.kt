package com.zalsanex.zalsanex.ui.activities.videostore.player

import android.media.MediaCodec
import android.util.Log

import androidx.media3.common.PlaybackException

private const val ERROR_INSUFFICIENT_OUTPUT_PROTECTION = 4
private const val TAG = "PlayerManager"

/**
 * Whether a [MediaCodec.CryptoException] in the cause chain reports insufficient output protection.
 */
fun PlaybackException.isInsufficientOutputProtection(): Boolean {
    // Walks the cause chain from this exception outward and takes the first crypto exception,
    // which may be nested several levels deep.
    val cryptoException =
        generateSequence(this as Throwable) { it.cause }
            .filterIsInstance<MediaCodec.CryptoException>()
            .firstOrNull()

    // Logs on every call, with a null throwable when no crypto exception is found.
    Log.e(TAG, "isInsufficientOutputProtection", cryptoException)

    return cryptoException?.errorCode == ERROR_INSUFFICIENT_OUTPUT_PROTECTION
}
