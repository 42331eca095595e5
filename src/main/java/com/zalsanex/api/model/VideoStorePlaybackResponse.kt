/*
 * Carries a playback URL and an optional fallback URL, both converted by KURLSerializer, exposed
 * through IVideoStorePlaybackResponse.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

/**
 * fallbackSource takes null when the field is absent from input.
 */
@Serializable
data class VideoStorePlaybackResponse(
    @Serializable(with = KURLSerializer::class)
    override val source: URL,
    @Serializable(with = KURLSerializer::class)
    override val fallbackSource: URL? = null
) : IVideoStorePlaybackResponse, java.io.Serializable
