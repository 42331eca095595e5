/*
 * Bundles like and subscription flags with comment subscription and thread states.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Also implements java.io.Serializable, so every property type must support both serialization
 * mechanisms.
 */
@Serializable
data class StoryRelationship(
    val liked: Boolean,
    val subscribed: Boolean,
    val subscriptionState: CommentSubscriptionState,
    val commentThreadState: CommentThreadState
): java.io.Serializable
