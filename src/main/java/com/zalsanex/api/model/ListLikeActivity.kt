/*
 * Records one member liking one list and when it happened, serializable via kotlinx.serialization
 * and Java serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class ListLikeActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val list: ListSummary,
) : IAbstractActivity, java.io.Serializable
