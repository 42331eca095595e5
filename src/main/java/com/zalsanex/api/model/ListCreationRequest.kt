/*
 * Holds the data for creating a list: published, name and ranked must be given, while policies,
 * description, clone sources, tags and entries are optional and default to null.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * When decoding, a missing published, name or ranked fails because they have no default values,
 * while any omitted optional field becomes null.
 */
@Serializable
data class ListCreationRequest(
    val published: Boolean,
    val name: String,
    val commentPolicy: CommentPolicy? = null,
    val sharePolicy: SharePolicy? = null,
    val ranked: Boolean,
    val description: String? = null,
    @Deprecated("This property is deprecated.")
    val clonedFrom: String? = null,
    val clonedList: String? = null,
    @Deprecated("This property is deprecated.")
    val share: List<SharingServiceForLists>? = null,
    val tags: List<String>? = null,
    val entries: List<ListUpdateEntryForm>? = null
) : java.io.Serializable
