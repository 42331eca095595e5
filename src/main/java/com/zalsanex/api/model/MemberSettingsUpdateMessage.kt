/*
 * Models the result message of a member settings update, made of a kind (Type), a reason (Code)
 * and a title string. Type and Code are both sealed classes with one object per known string plus
 * an Unknown wrapper, so unfamiliar values decode without failing. Each has its own KSerializer
 * that writes the class as a bare string taken from value and reads it back through the companion
 * valueOf. Adding a known value means updating the object, the entries list and the valueOf branch
 * together, or decoding will yield Unknown for it.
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
 * The generated serializer uses the custom Type and Code serializers for those fields, so both
 * appear as plain strings. All nested types also implement java.io.Serializable, so the whole
 * message can be Java-serialized.
 */
@Serializable
public data class MemberSettingsUpdateMessage(
    val type: Type,
    val code: Code,
    val title: String,
) : java.io.Serializable {
    @Serializable(with = Code.Serializer::class)
    public sealed class Code : java.io.Serializable {
        abstract val name: String
        abstract val value: String

        /**
         * Because this is final in the supertype, the data objects and Unknown do not generate
         * their own toString. So Unknown("Foo").toString() gives "Foo", not "Unknown(value=Foo)",
         * and string templates print the wire value.
         */
        final override fun toString(): String {
            return value
        }

        public data object BioTooLong : Code() {
            override val name: String = "BioTooLong"
            override val value: String = "BioTooLong"
        }

        public data object BlankPassword : Code() {
            override val name: String = "BlankPassword"
            override val value: String = "BlankPassword"
        }

        public data object EmailAddressInUse : Code() {
            override val name: String = "EmailAddressInUse"
            override val value: String = "EmailAddressInUse"
        }

        public data object IncorrectCurrentPassword : Code() {
            override val name: String = "IncorrectCurrentPassword"
            override val value: String = "IncorrectCurrentPassword"
        }

        public data object InvalidEmailAddress : Code() {
            override val name: String = "InvalidEmailAddress"
            override val value: String = "InvalidEmailAddress"
        }

        public data object InvalidFamilyName : Code() {
            override val name: String = "InvalidFamilyName"
            override val value: String = "InvalidFamilyName"
        }

        public data object InvalidFavoriteFilm : Code() {
            override val name: String = "InvalidFavoriteFilm"
            override val value: String = "InvalidFavoriteFilm"
        }

        public data object InvalidFavoriteShow : Code() {
            override val name: String = "InvalidFavoriteShow"
            override val value: String = "InvalidFavoriteShow"
        }

        public data object InvalidGivenName : Code() {
            override val name: String = "InvalidGivenName"
            override val value: String = "InvalidGivenName"
        }

        public data object InvalidPassword : Code() {
            override val name: String = "InvalidPassword"
            override val value: String = "InvalidPassword"
        }

        public data object InvalidPronounOption : Code() {
            override val name: String = "InvalidPronounOption"
            override val value: String = "InvalidPronounOption"
        }

        // Holds any code value not listed above.
        public data class Unknown(
            override val value: String,
        ) : Code() {
            /**
             * The name mirrors the raw value, so valueOf("Foo").name is "Foo". Name alone cannot
             * tell a known code from an unknown one; check for Unknown with "is" instead.
             */
            override val name: String = value
        }

        public companion object {
            /**
             * Holds the 11 known codes in the same order as the valueOf branches, not in
             * declaration order. It never contains Unknown.
             */
            public val entries: List<Code> = listOf(
                IncorrectCurrentPassword,
                BlankPassword,
                InvalidPassword,
                InvalidEmailAddress,
                EmailAddressInUse,
                InvalidFavoriteFilm,
                InvalidFavoriteShow,
                BioTooLong,
                InvalidPronounOption,
                InvalidGivenName,
                InvalidFamilyName,
            )

            /**
             * Matching is exact and case-sensitive, so "bioTooLong" becomes Unknown("bioTooLong").
             * Any other input also maps to Unknown, which means this never throws.
             */
            public fun valueOf(value: String): Code {
                return when (value) {
                    "IncorrectCurrentPassword" -> IncorrectCurrentPassword
                    "BlankPassword" -> BlankPassword
                    "InvalidPassword" -> InvalidPassword
                    "InvalidEmailAddress" -> InvalidEmailAddress
                    "EmailAddressInUse" -> EmailAddressInUse
                    "InvalidFavoriteFilm" -> InvalidFavoriteFilm
                    "InvalidFavoriteShow" -> InvalidFavoriteShow
                    "BioTooLong" -> BioTooLong
                    "InvalidPronounOption" -> InvalidPronounOption
                    "InvalidGivenName" -> InvalidGivenName
                    "InvalidFamilyName" -> InvalidFamilyName
                    else -> Unknown(value)
                }
            }
        }

        /**
         * The STRING kind makes formats treat a Code as a single string value, not as an object.
         * Any serial descriptor names used in the same format must differ from this one.
         */
        public object Serializer : KSerializer<Code>, java.io.Serializable {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                serialName = "com.zalsanex.api.model.MemberSettingsUpdateMessage.CodeSerializer",
                kind = PrimitiveKind.STRING,
            )

            override fun serialize(encoder: Encoder, value: Code) {
                // Writing value rather than name lets Unknown round-trip its original text
                // unchanged.
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Code {
                // Decoding delegates to valueOf, so an unrecognised string yields Unknown instead
                // of a serialization error.
                return Code.valueOf(decoder.decodeString())
            }
        }
    }

    /**
     * Follows the same pattern as Code, but with only two known kinds of message.
     */
    @Serializable(with = Type.Serializer::class)
    public sealed class Type : java.io.Serializable {
        abstract val name: String
        abstract val value: String

        final override fun toString(): String {
            return value
        }

        public data object Error : Type() {
            override val name: String = "Error"
            override val value: String = "Error"
        }

        public data object Success : Type() {
            override val name: String = "Success"
            override val value: String = "Success"
        }

        // Holds any type value not listed above.
        public data class Unknown(
            override val value: String,
        ) : Type() {
            override val name: String = value
        }

        public companion object {
            public val entries: List<Type> = listOf(
                Error,
                Success,
            )

            /**
             * Like Code.valueOf, this compares exactly and falls back to Unknown, so "success" in
             * lower case is not Success.
             */
            public fun valueOf(value: String): Type {
                return when (value) {
                    "Error" -> Error
                    "Success" -> Success
                    else -> Unknown(value)
                }
            }
        }

        public object Serializer : KSerializer<Type>, java.io.Serializable {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                serialName = "com.zalsanex.api.model.MemberSettingsUpdateMessage.TypeSerializer",
                kind = PrimitiveKind.STRING,
            )

            override fun serialize(encoder: Encoder, value: Type) {
                // Encodes the value string; for example, Success is written as "Success" and
                // Unknown("Info") as "Info".
                encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Type {
                return Type.valueOf(decoder.decodeString())
            }
        }
    }
}
