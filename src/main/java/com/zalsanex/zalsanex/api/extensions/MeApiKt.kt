/*
 * Turns the MeApi response statuses into Results that callers can use directly. Every overload
 * first checks for a request failure, refreshes the system status and passes that exception on
 * unchanged. Otherwise it maps success codes to a value or Unit, and maps error codes to
 * CommonThrowable failures that carry the response body.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.MeApi
import com.zalsanex.api.model.VideoMessage
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

/**
 * Without distinct JvmNames, all four overloads would share one JVM signature, because each has a
 * Result receiver.
 */
@JvmName("WatchlistResponseStatus")
internal suspend fun Result<MeApi.WatchlistResponseStatus>.response(): Result<VideoMessage?> {
    // The return inside also leaves the function, so getOrThrow below only runs on success and
    // cannot throw.
    this.exceptionOrNull()?.also {
        // Refresh the system status before passing the failure on
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    // A 204 has no body, so it succeeds with null instead of a video message.
    return when (val status = this.getOrThrow()) {
        is MeApi.WatchlistResponseStatus._200 -> Result.success(status.value.videoMessage)
        is MeApi.WatchlistResponseStatus._204 -> Result.success(null)
        is MeApi.WatchlistResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(status.value))
    }
}

@JvmName("LikeResponseStatus")
internal suspend fun Result<MeApi.LikeResponseStatus>.response(): Result<Unit> {
    this.exceptionOrNull()?.also {
        // Refresh the system status before passing the failure on
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    // Both 200 and 204 count as success, and any body is dropped.
    return when (val status = this.getOrThrow()) {
        is MeApi.LikeResponseStatus._200 -> Result.success(Unit)
        is MeApi.LikeResponseStatus._204 -> Result.success(Unit)
        is MeApi.LikeResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(status.value))
    }
}

@JvmName("RateResponseStatus")
internal suspend fun Result<MeApi.RateResponseStatus>.response(): Result<Unit> {
    this.exceptionOrNull()?.also {
        // Refresh the system status before passing the failure on
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    // Rating is the only call here that can fail with 403, which becomes Forbidden.
    return when (val status = this.getOrThrow()) {
        is MeApi.RateResponseStatus._200 -> Result.success(Unit)
        is MeApi.RateResponseStatus._204 -> Result.success(Unit)
        is MeApi.RateResponseStatus._403 -> Result.failure(CommonThrowable.Forbidden(status.value))
        is MeApi.RateResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(status.value))
    }
}

@JvmName("WatchResponseStatus")
internal suspend fun Result<MeApi.WatchResponseStatus>.response(): Result<Unit> {
    this.exceptionOrNull()?.also {
        // Refresh the system status before passing the failure on
        SystemStatusManager.checkStatus()
        return Result.failure(it)
    }

    // Marking as watched is the only call here that maps 409 to Conflict.
    return when (val status = this.getOrThrow()) {
        is MeApi.WatchResponseStatus._200 -> Result.success(Unit)
        is MeApi.WatchResponseStatus._204 -> Result.success(Unit)
        is MeApi.WatchResponseStatus._404 -> Result.failure(CommonThrowable.NotFound(status.value))
        is MeApi.WatchResponseStatus._409 -> Result.failure(CommonThrowable.Conflict(status.value))
    }
}
