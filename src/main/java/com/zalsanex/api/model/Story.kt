/*
 * Holds one story as a kotlinx-serializable value; id, name, author, whenCreated and pinned are
 * required, and every other field defaults to null.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * Also implements java.io.Serializable, so Java object serialization can handle instances.
 */
@Serializable data class Story(
    val id: String,
    val name: String,
    val author: MemberSummary,
    val url: String? = null,
    val source: String? = null,
    val videoUrl: String? = null,
    val bodyHtml: String? = null,
    val bodyLbml: String? = null,
    val whenUpdated: Instant? = null,
    val whenCreated: Instant,
    val image: Image? = null,
    val pinned: Boolean,
    val commentPolicy: CommentPolicy? = null,
) : java.io.Serializable
