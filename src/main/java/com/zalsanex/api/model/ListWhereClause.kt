/*
 * Models a string-valued list filter as a closed set of singleton clauses plus an Unknown fallback
 * that keeps any other string. The companion's valueOf turns text into a clause, and the
 * Serializer uses it so that JSON strings decode into clauses and encode back from value.
 * Unrecognised strings are kept as Unknown and written back unchanged, so a new clause from the
 * API does not break decoding.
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
 * The custom serializer makes every clause, Unknown included, travel as a bare JSON string rather
 * than an object.
 */
@Serializable(with = ListWhereClause.Serializer::class)
sealed class ListWhereClause(open val value: String) : java.io.Serializable {
    abstract val name: String

    override fun toString() = value

    companion object {
        /**
         * Holds the eight known singletons only. Unknown is left out because each instance is
         * built for one incoming string.
         */
        val entries: List<ListWhereClause> = listOf(Clean, Published, NotPublished, NotPublishedOrShared, SharedAnyone, SharedFriends, Owned, Customized)

        /**
         * Matching is exact and case-sensitive, so "clean" yields Unknown("clean") rather than
         * Clean. No input throws, because the else branch catches everything else.
         */
        fun valueOf(value: String): ListWhereClause = when (value) {
            "Clean" -> Clean
            "Published" -> Published
            "NotPublished" -> NotPublished
            "NotPublishedOrShared" -> NotPublishedOrShared
            "SharedAnyone" -> SharedAnyone
            "SharedFriends" -> SharedFriends
            "Owned" -> Owned
            "Customized" -> Customized
            else -> Unknown(value)
        }
    }
    object Clean : ListWhereClause("Clean") {
        override val name = "Clean"

        /**
         * Equality is by type, so a second instance made by Java deserialization still equals the
         * singleton. The fixed hashCode keeps hashing consistent with that.
         */
        override fun equals(other: Any?): Boolean = other is Clean
        override fun hashCode(): Int = 901536056
    }
    object Published : ListWhereClause("Published") {
        override val name = "Published"

        override fun equals(other: Any?): Boolean = other is Published
        override fun hashCode(): Int = -2090650275
    }
    object NotPublished : ListWhereClause("NotPublished") {
        override val name = "NotPublished"

        override fun equals(other: Any?): Boolean = other is NotPublished
        override fun hashCode(): Int = -2126145908
    }
    object NotPublishedOrShared : ListWhereClause("NotPublishedOrShared") {
        override val name = "NotPublishedOrShared"

        override fun equals(other: Any?): Boolean = other is NotPublishedOrShared
        override fun hashCode(): Int = -884400428
    }
    object SharedAnyone : ListWhereClause("SharedAnyone") {
        override val name = "SharedAnyone"

        override fun equals(other: Any?): Boolean = other is SharedAnyone
        override fun hashCode(): Int = -943532048
    }
    object SharedFriends : ListWhereClause("SharedFriends") {
        override val name = "SharedFriends"

        override fun equals(other: Any?): Boolean = other is SharedFriends
        override fun hashCode(): Int = 1057271135
    }
    object Owned : ListWhereClause("Owned") {
        override val name = "Owned"

        override fun equals(other: Any?): Boolean = other is Owned
        override fun hashCode(): Int = 912954772
    }
    object Customized : ListWhereClause("Customized") {
        override val name = "Customized"

        override fun equals(other: Any?): Boolean = other is Customized
        override fun hashCode(): Int = 408409842
    }

    // Holds any value the API sends that is not one of the known clauses
    data class Unknown(override val value: String) : ListWhereClause(value) {
        /**
         * Mirroring value here makes name, value and toString all return the raw string.
         */
        override val name = value

        /**
         * A data class would otherwise generate "Unknown(value=...)", which would change what
         * toString reports compared with the known clauses.
         */
        override fun toString() = value
    }

    object Serializer : KSerializer<ListWhereClause>, java.io.Serializable {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.zalsanex.api.model.ListWhereClauseSerializer", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: ListWhereClause) = encoder.encodeString(value.value)
        /**
         * Decoding any string succeeds, because valueOf falls back to Unknown instead of failing.
         */
        override fun deserialize(decoder: Decoder): ListWhereClause = valueOf(decoder.decodeString())
        /**
         * Returns the existing object, so Java deserialization does not leave a duplicate
         * Serializer instance.
         */
        private fun readResolve(): Any = Serializer
    }
}
