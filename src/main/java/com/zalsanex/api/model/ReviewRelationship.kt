/*
 * Holds a review's liked and subscribed flags with its subscription and comment-thread states,
 * serializable through both kotlinx.serialization and Java serialization.
 */
package com.zalsanex.api.model

import java.io.Serializable
import kotlinx.serialization.Serializable as KSerializable

@KSerializable
data class ReviewRelationship(
    val liked: Boolean,
    val subscribed: Boolean,
    val subscriptionState: CommentSubscriptionState,
    val commentThreadState: CommentThreadState,
) : Serializable
