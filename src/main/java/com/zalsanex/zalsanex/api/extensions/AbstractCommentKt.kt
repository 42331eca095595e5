/*
 * Extension properties that unwrap the sealed AbstractComment into its list, review or story
 * variant and expose the fields those variants share, so callers need not branch on the variant
 * themselves. Unknown comments are handled in three ways: the moderation flags read false;
 * comment, whenUpdated and editableWindowExpiresIn read null; and id, commentLbml, whenCreated and
 * member throw. Callers must therefore run filterUnknown on a list before reading those four
 * properties. shouldShowContracted builds on the five flag properties, so it too reads false for
 * an Unknown comment.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.AbstractComment
import com.zalsanex.api.model.MemberSummary
import kotlin.time.Instant

/**
 * Drops Unknown entries, so the later reads of id, commentLbml, whenCreated and member cannot
 * throw on them.
 */
fun List<AbstractComment>.filterUnknown(): List<AbstractComment> =
  filter { it !is AbstractComment.Unknown }

/**
 * This flag and the four below it all read false for Unknown, so an unrecognised comment is never
 * treated as moderated or deleted.
 */
val AbstractComment.removedByAdmin: Boolean
  get() =
    when (this) {
      is AbstractComment.Unknown -> false
      is AbstractComment.ListComment -> this.value.removedByAdmin
      is AbstractComment.ReviewComment -> this.value.removedByAdmin
      is AbstractComment.StoryComment -> this.value.removedByAdmin
    }

val AbstractComment.blocked: Boolean
  get() =
    when (this) {
      is AbstractComment.Unknown -> false
      is AbstractComment.ListComment -> this.value.blocked
      is AbstractComment.ReviewComment -> this.value.blocked
      is AbstractComment.StoryComment -> this.value.blocked
    }

val AbstractComment.blockedByOwner: Boolean
  get() =
    when (this) {
      is AbstractComment.Unknown -> false
      is AbstractComment.ListComment -> this.value.blockedByOwner
      is AbstractComment.ReviewComment -> this.value.blockedByOwner
      is AbstractComment.StoryComment -> this.value.blockedByOwner
    }

val AbstractComment.removedByContentOwner: Boolean
  get() =
    when (this) {
      is AbstractComment.Unknown -> false
      is AbstractComment.ListComment -> this.value.removedByContentOwner
      is AbstractComment.ReviewComment -> this.value.removedByContentOwner
      is AbstractComment.StoryComment -> this.value.removedByContentOwner
    }

val AbstractComment.deleted: Boolean
  get() =
    when (this) {
      is AbstractComment.Unknown -> false
      is AbstractComment.ListComment -> this.value.deleted
      is AbstractComment.ReviewComment -> this.value.deleted
      is AbstractComment.StoryComment -> this.value.deleted
    }

/**
 * true when any of the 'contracted' properties is set
 */
val AbstractComment.shouldShowContracted: Boolean
  get() =
    removedByAdmin || blocked || blockedByOwner || removedByContentOwner || deleted

/**
 * error() throws IllegalStateException with this message, so reading id on an Unknown fails at
 * runtime instead of returning a placeholder id.
 */
val AbstractComment.id: String
  get() =
    when (this) {
      is AbstractComment.Unknown -> error("AbstractComment.Unknown should be filtered out before asking for its id")
      is AbstractComment.ListComment -> this.value.id
      is AbstractComment.ReviewComment -> this.value.id
      is AbstractComment.StoryComment -> this.value.id
    }

val AbstractComment.commentLbml: String?
  get() =
    when (this) {
      is AbstractComment.Unknown -> error("AbstractComment.Unknown should be filtered out before asking for its commentLbml")
      is AbstractComment.ListComment -> this.value.commentLbml
      is AbstractComment.ReviewComment -> this.value.commentLbml
      is AbstractComment.StoryComment -> this.value.commentLbml
    }

/**
 * Each variant's timestamp goes through kInstant, so every caller gets a kotlin.time.Instant
 * whatever the variant.
 */
val AbstractComment.whenCreated: Instant
  get() =
    when (this) {
      is AbstractComment.Unknown -> error("AbstractComment.Unknown should be filtered out before asking for whenCreated")
      is AbstractComment.ListComment -> this.value.whenCreated.kInstant
      is AbstractComment.ReviewComment -> this.value.whenCreated.kInstant
      is AbstractComment.StoryComment -> this.value.whenCreated.kInstant
    }

/**
 * Unlike whenCreated, an Unknown comment yields null here instead of throwing.
 */
val AbstractComment.whenUpdated: Instant?
  get() =
    when (this) {
      is AbstractComment.Unknown -> null
      is AbstractComment.ListComment -> this.value.whenUpdated.kInstant
      is AbstractComment.ReviewComment -> this.value.whenUpdated.kInstant
      is AbstractComment.StoryComment -> this.value.whenUpdated.kInstant
    }

val AbstractComment.member: MemberSummary
  get() =
    when (this) {
      is AbstractComment.Unknown -> error("AbstractComment.Unknown should be filtered out before asking for member")
      is AbstractComment.ListComment -> this.value.member
      is AbstractComment.ReviewComment -> this.value.member
      is AbstractComment.StoryComment -> this.value.member
    }

/**
 * Returns null for Unknown, while commentLbml throws for it, so only this text field can be read
 * on an unfiltered list.
 */
val AbstractComment.comment: String?
  get() =
    when (this) {
      is AbstractComment.Unknown -> null
      is AbstractComment.ListComment -> this.value.comment
      is AbstractComment.ReviewComment -> this.value.comment
      is AbstractComment.StoryComment -> this.value.comment
    }

/**
 * Passes each variant's value through unchanged, and an Unknown comment reads null here as well.
 */
val AbstractComment.editableWindowExpiresIn: Long?
  get() =
    when (this) {
      is AbstractComment.Unknown -> null
      is AbstractComment.ListComment -> this.value.editableWindowExpiresIn
      is AbstractComment.ReviewComment -> this.value.editableWindowExpiresIn
      is AbstractComment.StoryComment -> this.value.editableWindowExpiresIn
    }
