package com.zalsanex.zalsanex.ui.activities.videoplayer

import android.media.MediaCodec
import android.util.Log
import androidx.media3.common.PlaybackException

/**
 * Walks the whole cause chain, not just the top exception, because the codec crypto error usually
 * arrives wrapped inside the playback exception.
 */
internal fun PlaybackException.isInsufficientOutputProtection(): Boolean {
    val cryptoError = generateSequence<Throwable>(this) {
        it.cause
    }.filterIsInstance<MediaCodec.CryptoException>().firstOrNull().also {
        // Logs whatever was found, including null when no crypto error exists in the chain.
        Log.e(TAG, "isInsufficientOutputProtection", it)
    }
    // Only the first crypto exception in the chain is checked; a later one with the matching code
    // is ignored.
    return cryptoError != null && cryptoError.errorCode == ERROR_INSUFFICIENT_OUTPUT_PROTECTION
}

private const val TAG = "PlayerManager"
private const val ERROR_INSUFFICIENT_OUTPUT_PROTECTION = 4
