/*
 * Response model pairing a ListRelationship with a list of update messages, serializable through
 * both kotlinx and java.io.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
public data class ListRelationshipUpdateResponse(
    val `data`: ListRelationship,
    val messages: List<ListRelationshipUpdateMessage>,
) : java.io.Serializable
