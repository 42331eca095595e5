/*
 * Carries a list update as one serializable value whose properties all default to null, so an
 * instance can set any subset of them.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * sharePolicy is encoded by SharePolicy.Serializer rather than a generated serializer.
 */
@Serializable
data class ListUpdateRequest(
    val version: Long? = null,
    val published: Boolean? = null,
    val name: String? = null,
    val commentPolicy: Nullable<CommentPolicy>? = null,
    @Serializable(with = SharePolicy.Serializer::class)
    val sharePolicy: SharePolicy? = null,
    val ranked: Boolean? = null,
    val description: String? = null,
    val tags: List<String>? = null,
    val filmsToRemove: List<String>? = null,
    val entries: List<ListUpdateEntry>? = null,
    @Deprecated("This property is deprecated.")
    val share: List<SharingServiceForLists>? = null,
) : java.io.Serializable
