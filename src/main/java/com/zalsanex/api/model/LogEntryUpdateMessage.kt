/*
 * Models a serializable message with a type, a code and a title, where type and code are open sets
 * of string values. Code and Type are each sealed classes with one data object per known string
 * and an Unknown wrapper, so any string can be decoded. Each nested Serializer writes the value
 * string on encode. On decode it passes the string to the companion valueOf, the one place where
 * strings become instances. A new known case needs an object, an entry in entries and a branch in
 * valueOf, or its string will decode as Unknown.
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
 * Encodes as an object with type, code and title fields, and the custom serializers make type and
 * code appear as bare strings.
 */
@Serializable
public data class LogEntryUpdateMessage(
    val type: Type,
    val code: Code,
    val title: String,
) : java.io.Serializable {
    @Serializable(with = Code.Serializer::class)
    public sealed class Code : java.io.Serializable {
        public abstract val name: String

        public abstract val value: String

        public companion object {
            /**
             * Holds only the six known cases; an Unknown never appears here because valueOf
             * creates one per unmatched string.
             */
            public val entries: List<Code> =
                listOf(
                    InvalidRatingValue,
                    InvalidDiaryDate,
                    ReviewWithNoText,
                    ReviewIsTooLong,
                    ModerationReviewText,
                    LogEntryWithNoReviewOrDiaryDetails,
                )

            /**
             * Matching is exact and case-sensitive, so "invalidRatingValue" falls to the else
             * branch and yields Unknown("invalidRatingValue"), and decoding never throws for an
             * unrecognized code.
             */
            public fun valueOf(value: String): Code =
                when (value) {
                    "InvalidRatingValue" -> InvalidRatingValue
                    "InvalidDiaryDate" -> InvalidDiaryDate
                    "ReviewWithNoText" -> ReviewWithNoText
                    "ReviewIsTooLong" -> ReviewIsTooLong
                    "ModerationReviewText" -> ModerationReviewText
                    "LogEntryWithNoReviewOrDiaryDetails" -> LogEntryWithNoReviewOrDiaryDetails
                    else -> Unknown(value)
                }

        }

        public data object InvalidRatingValue : Code() {
            override val name: String = "InvalidRatingValue"

            override val value: String = "InvalidRatingValue"

            override fun toString(): String = value
        }

        public data object InvalidDiaryDate : Code() {
            override val name: String = "InvalidDiaryDate"

            override val value: String = "InvalidDiaryDate"

            override fun toString(): String = value
        }

        public data object ReviewWithNoText : Code() {
            override val name: String = "ReviewWithNoText"

            override val value: String = "ReviewWithNoText"

            override fun toString(): String = value
        }

        public data object ReviewIsTooLong : Code() {
            override val name: String = "ReviewIsTooLong"

            override val value: String = "ReviewIsTooLong"

            override fun toString(): String = value
        }

        public data object ModerationReviewText : Code() {
            override val name: String = "ModerationReviewText"

            override val value: String = "ModerationReviewText"

            override fun toString(): String = value
        }

        public data object LogEntryWithNoReviewOrDiaryDetails : Code() {
            override val name: String = "LogEntryWithNoReviewOrDiaryDetails"

            override val value: String = "LogEntryWithNoReviewOrDiaryDetails"

            override fun toString(): String = value
        }

        /**
         * Keeps the raw string so serialize writes it back unchanged, and as a data class
         * Unknown("X") equals another Unknown("X").
         */
        public data class Unknown(
            override val value: String,
        ) : Code() {
            override val name: String = value

            override fun toString(): String = value
        }

        public object Serializer : KSerializer<Code>, java.io.Serializable {
            /**
             * A primitive STRING descriptor lets formats such as JSON emit the code as a plain
             * string instead of a nested object.
             */
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.LogEntryUpdateMessage.CodeSerializer",
                    PrimitiveKind.STRING,
                )

            override fun serialize(
                encoder: Encoder,
                value: Code,
            ) {
                // Writes value, not name; the two are equal in every case shown, so serializing
                // then deserializing a known code returns the same object.
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Code = valueOf(decoder.decodeString())
        }
    }

    @Serializable(with = Type.Serializer::class)
    public sealed class Type : java.io.Serializable {
        public abstract val name: String

        public abstract val value: String

        public companion object {
            public val entries: List<Type> =
                listOf(
                    Error,
                    Success,
                )

            /**
             * Uses the same exact-match scheme as Code.valueOf, so "Error" maps to Error while
             * "error" becomes Unknown("error").
             */
            public fun valueOf(value: String): Type =
                when (value) {
                    "Error" -> Error
                    "Success" -> Success
                    else -> Unknown(value)
                }

        }

        public data object Error : Type() {
            override val name: String = "Error"

            override val value: String = "Error"

            override fun toString(): String = value
        }

        public data object Success : Type() {
            override val name: String = "Success"

            override val value: String = "Success"

            override fun toString(): String = value
        }

        public data class Unknown(
            override val value: String,
        ) : Type() {
            override val name: String = value

            override fun toString(): String = value
        }

        public object Serializer : KSerializer<Type>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor(
                    "com.zalsanex.api.model.LogEntryUpdateMessage.TypeSerializer",
                    PrimitiveKind.STRING,
                )

            override fun serialize(
                encoder: Encoder,
                value: Type,
            ) {
                encoder.encodeString(value.value)
            }

            /**
             * Decoding goes through valueOf, so an unexpected type string produces Unknown rather
             * than a serialization exception.
             */
            override fun deserialize(decoder: Decoder): Type = valueOf(decoder.decodeString())
        }
    }

    public companion object
}
