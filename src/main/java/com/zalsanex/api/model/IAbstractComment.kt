package com.zalsanex.api.model

import com.zalsanex.api.support.Instant

/**
 * @param id           The ID of the comment.
 * @param deleted      Whether the comment has been deleted by its author or an admin account.
 * @param member       The member who wrote the comment.
 * @param comment      The textual content of the comment.
 * @param commentLbml  The markup to render when displaying the comment.
 * @param whenCreated  The time at which the comment was created.
 * @param whenUpdated  The time at which the comment was last updated.
 *
 * @param removedByAdmin        Whether the comment has been deleted by an administrator.
 * @param removedByContentOwner Whether the comment has been deleted by a user who used to have responsibility to
 *                              moderate the item the comment was made on.
 * @param blockedByOwner        Whether the member the comment has been made by was blocked by the viewer.
 *
 * @param editableWindowExpiresIn The number of milliseconds left in the window to allow the comment to be edited or
 *                                deleted.
 * @param whenEditingWindowExpires The time the comment's editing window expires.
 */
interface IAbstractComment {
    val id: String
    val blocked: Boolean
    /**
     * Set for deletion by the author or an admin; removedByAdmin and removedByContentOwner record
     * which removal applied.
     */
    val deleted: Boolean
    val member: MemberSummary
    val comment: String?
    /**
     * Same content as comment, in markup form; render this one when displaying the comment.
     */
    val commentLbml: String?
    val whenCreated: Instant
    val whenUpdated: Instant
    val removedByAdmin: Boolean
    val removedByContentOwner: Boolean
    val blockedByOwner: Boolean

    @Deprecated(
        "This property is deprecated.",
    )
    /**
     * Nullable millisecond countdown; whenEditingWindowExpires gives the same editing window as a
     * non-null absolute time.
     */
    val editableWindowExpiresIn: Long?
    val whenEditingWindowExpires: Instant?
}
