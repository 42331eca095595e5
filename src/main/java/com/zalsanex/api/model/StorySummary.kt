package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * Serialized both by kotlinx (with Instant.Serializer for the two timestamps) and by
 * java.io.Serializable, so every property type must support both. Only id, name, author and
 * whenCreated lack defaults, so kotlinx decoding fails when any of them is absent, while the
 * nullable fields fall back to null.
 */
@Serializable
data class StorySummary(
    /**
     * The ID of the story.
     */
    val id: String,

    /**
     * The name of the story.
     */
    val name: String,

    /**
     * The member responsible for posting the story.
     */
    val author: MemberSummary,

    /**
     * Story URL.
     */
    val url: String? = null,

    /**
     * The URL containing the story. Sometimes blank.
     */
    val source: String? = null,

    /**
     * The URL of the video associated with the story, if available.
     */
    val videoUrl: String? = null,

    /**
     * The HTML content of the story. May not be available if the story does not contain HTML.
     */
    val bodyHtml: String? = null,

    /**
     * The LBML content of the story. May not be available if the story does not contain LBML.
     */
    val bodyLbml: String? = null,

    /**
     * True if the [bodyLbml] is truncated.
     */
    val bodyTruncated: Boolean? = null,

    /**
     * The date and time when the story was last updated.
     */
    val whenUpdated: @Serializable(with = Instant.Serializer::class) Instant? = null,

    /**
     * The date and time when story was created.
     */
    val whenCreated: @Serializable(with = Instant.Serializer::class) Instant,

    /**
     * The image that the story uses.
     */
    val image: Image? = null,

    /**
     * True if the story is pinned.
     */
    val pinned: Boolean? = null,
) : java.io.Serializable
