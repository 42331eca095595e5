/*
 * Pairs the updated ReviewRelationship with its list of messages, and supports both
 * kotlinx.serialization and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ReviewRelationshipUpdateResponse(
    val data: ReviewRelationship,
    val messages: List<ReviewRelationshipUpdateMessage>,
) : java.io.Serializable
