/*
 * Records a member's comment on a list; it can be serialized by both kotlinx.serialization and
 * Java serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class ListCommentActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val list: ListSummary,
    val comment: ListComment,
) : IAbstractActivity, java.io.Serializable
