/*
 * Holds a relationship update's result: the resulting relationship and its messages.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Neither field has a default, so decoding fails unless both are present.
 */
@Serializable
data class MemberRelationshipUpdateResponse(
    val data: MemberRelationship,
    val messages: List<MemberRelationshipUpdateMessage>
) : java.io.Serializable
