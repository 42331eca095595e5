/*
 * Holds a playback answer: a required source URL and session UUID, plus an optional fallback
 * source, DRM tokens, license and certificate URLs and user id, readable through
 * kotlinx.serialization and java.io.Serializable.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import com.zalsanex.api.support.KUUIDSerializer
import java.net.URL
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Only source and sessionId lack defaults, so decoding needs them, while other absent fields
 * become null.
 */
@Serializable
data class VideoStoreAuthorisedPlaybackResponse(
    @Serializable(with = KURLSerializer::class)
    override val source: URL,
    @Serializable(with = KURLSerializer::class)
    override val fallbackSource: URL? = null,
    @Serializable(with = KUUIDSerializer::class)
    val sessionId: UUID,
    val drmAuthToken: String? = null,
    val fallbackDrmAuthToken: String? = null,
    @Serializable(with = KURLSerializer::class)
    val drmLicense: URL? = null,
    @Serializable(with = KURLSerializer::class)
    val drmCertificate: URL? = null,
    val userId: String? = null
) : IVideoStorePlaybackResponse, java.io.Serializable
