package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * A comment from a member on a story.
 */
@Serializable
data class StoryComment(
    public override val id: String,
    public override val member: MemberSummary,
    public override val whenCreated: Instant,
    public override val whenUpdated: Instant,
    public override val commentLbml: String? = null,
    public override val removedByAdmin: Boolean,
    public override val removedByContentOwner: Boolean,
    public override val deleted: Boolean,
    public override val blocked: Boolean,
    public override val blockedByOwner: Boolean,
    @Deprecated("This property is deprecated.")
    public override val editableWindowExpiresIn: Long? = null,
    public override val whenEditingWindowExpires: Instant? = null,
    public override val comment: String? = null,
    public val story: StoryIdentifier
) : IAbstractComment, java.io.Serializable
