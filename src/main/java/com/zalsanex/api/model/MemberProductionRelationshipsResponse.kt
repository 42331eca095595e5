/*
 * Carries a list of member production relationships; decoded input may omit next and itemCount,
 * which then default to null, but must include items.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class MemberProductionRelationshipsResponse(
    val next: String? = null,
    val items: List<MemberProductionRelationship>,
    val itemCount: Int? = null,
) : java.io.Serializable
