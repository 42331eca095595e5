package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * Comment resource.
 */
@Serializable
public data class ReviewComment(
    override val id: String,
    override val member: MemberSummary,
    override val whenCreated: Instant,
    override val whenUpdated: Instant,
    override val commentLbml: String? = null,
    override val removedByAdmin: Boolean,
    override val removedByContentOwner: Boolean,
    override val deleted: Boolean,
    override val blocked: Boolean,
    override val blockedByOwner: Boolean,
    @Deprecated(message = "This property is deprecated.")
    override val editableWindowExpiresIn: Long? = null,
    override val whenEditingWindowExpires: Instant? = null,
    override val comment: String? = null,
    public val review: ReviewIdentifier? = null,
) : IAbstractComment, java.io.Serializable {
}
