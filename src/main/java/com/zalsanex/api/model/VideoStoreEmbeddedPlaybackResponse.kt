/*
 * Holds a serializable playback session reply, using custom serializers for the UUID and URL
 * fields, and also supports Java serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import com.zalsanex.api.support.KUUIDSerializer
import java.net.URL
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Both watch-progress fields default to null, so decoding accepts input that leaves them out.
 */
@Serializable
data class VideoStoreEmbeddedPlaybackResponse(
    @Serializable(with = KUUIDSerializer::class) val sessionId: UUID,
    @Serializable(with = KURLSerializer::class) val source: URL,
    val watchProgressSeconds: Int? = null,
    val formattedWatchProgress: String? = null,
) : java.io.Serializable
