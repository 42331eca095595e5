/*
 * Models comment-thread states as a sealed class: nine singleton objects whose name, value and
 * toString are one identical string, plus Unknown, which wraps any other string. The companion's
 * valueOf maps a raw string to the matching object, or else to a new Unknown, and entries lists
 * the nine known objects. The nested Serializer writes a state as its value string and reads one
 * back through valueOf, so a string with no matching object decodes to Unknown instead of failing,
 * and is written out again unchanged.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * States a comment thread can be in. Values the client does not recognise are kept as [Unknown].
 */
@Serializable(with = CommentThreadState.Serializer::class)
sealed class CommentThreadState : java.io.Serializable {
    abstract val name: String
    /**
     * The exact string the Serializer writes and that valueOf matches against.
     */
    abstract val value: String

    /**
     * Each known state returns the same text from name, value and toString, so Banned yields
     * "Banned" for all three.
     */
    data object Banned : CommentThreadState() {
        override val name: String = "Banned"
        override val value: String = "Banned"

        override fun toString(): String = value
    }

    data object Blocked : CommentThreadState() {
        override val name: String = "Blocked"
        override val value: String = "Blocked"

        override fun toString(): String = value
    }

    data object BlockedThem : CommentThreadState() {
        override val name: String = "BlockedThem"
        override val value: String = "BlockedThem"

        override fun toString(): String = value
    }

    data object CanComment : CommentThreadState() {
        override val name: String = "CanComment"
        override val value: String = "CanComment"

        override fun toString(): String = value
    }

    data object Closed : CommentThreadState() {
        override val name: String = "Closed"
        override val value: String = "Closed"

        override fun toString(): String = value
    }

    data object FriendsOnly : CommentThreadState() {
        override val name: String = "FriendsOnly"
        override val value: String = "FriendsOnly"

        override fun toString(): String = value
    }

    data object Moderated : CommentThreadState() {
        override val name: String = "Moderated"
        override val value: String = "Moderated"

        override fun toString(): String = value
    }

    data object NotCommentable : CommentThreadState() {
        override val name: String = "NotCommentable"
        override val value: String = "NotCommentable"

        override fun toString(): String = value
    }

    data object NotValidated : CommentThreadState() {
        override val name: String = "NotValidated"
        override val value: String = "NotValidated"

        override fun toString(): String = value
    }

    /**
     * Being a data class, two Unknowns are equal when their strings match, even though valueOf
     * builds a new instance on each call.
     */
    data class Unknown(override val value: String) : CommentThreadState() {
        override val name = value

        override fun toString(): String = value
    }

    companion object {
        /**
         * The match is exact and case-sensitive, so "banned" becomes Unknown("banned"), not
         * Banned.
         */
        fun valueOf(value: String): CommentThreadState =
            when (value) {
                "Banned" -> Banned
                "Blocked" -> Blocked
                "BlockedThem" -> BlockedThem
                "CanComment" -> CanComment
                "Closed" -> Closed
                "FriendsOnly" -> FriendsOnly
                "Moderated" -> Moderated
                "NotCommentable" -> NotCommentable
                "NotValidated" -> NotValidated
                else -> Unknown(value)
            }

        /**
         * Holds only the nine fixed objects; Unknown values seen at runtime never appear here.
         */
        val entries: List<CommentThreadState> =
            listOf(
                Banned,
                Blocked,
                BlockedThem,
                CanComment,
                Closed,
                FriendsOnly,
                Moderated,
                NotCommentable,
                NotValidated,
            )
    }

    object Serializer : KSerializer<CommentThreadState>, java.io.Serializable {
        /**
         * A STRING primitive descriptor makes the encoded form a bare string rather than a
         * structured object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.CommentThreadStateSerializer",
                PrimitiveKind.STRING,
            )

        /**
         * Java deserialization calls this to return the existing singleton instead of a second
         * copy.
         */
        private fun readResolve(): Any = Serializer

        override fun serialize(
            encoder: Encoder,
            value: CommentThreadState,
        ) {
            // An Unknown("Archived") is written back as "Archived", so unrecognised values survive
            // a round trip.
            encoder.encodeString(value.value)
        }

        override fun deserialize(decoder: Decoder): CommentThreadState =
            Companion.valueOf(decoder.decodeString())
    }
}
