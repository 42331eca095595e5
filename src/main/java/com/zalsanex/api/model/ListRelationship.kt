package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Per-viewer interaction state for a list.
 */
@Serializable
data class ListRelationship(
    val liked: Boolean,
    val subscribed: Boolean,
    val subscriptionState: CommentSubscriptionState,
    val commentThreadState: CommentThreadState,
    val privateNote: PrivateNote? = null,
) : java.io.Serializable
