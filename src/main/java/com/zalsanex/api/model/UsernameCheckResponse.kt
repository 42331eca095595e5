/*
 * Models a username check reply whose single result field is an open set of string-coded outcomes.
 * Five known outcomes are singleton objects, and any other string becomes an Unknown carrying that
 * text, so decoding never fails on an unexpected value. The nested Serializer reads and writes the
 * result as a bare string and maps text to cases through valueOf. The companion object also lists
 * the known cases.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
data class UsernameCheckResponse(
    val result: Result,
): java.io.Serializable {

    /**
     * The custom serializer replaces the default sealed-class polymorphic form, so the field
     * appears as a plain string rather than as an object with a type discriminator.
     */
    @Serializable(with = Result.Serializer::class)
    sealed class Result(
        open val value: String,
        open val name: String,
    ): java.io.Serializable {
        /**
         * Username has been accepted.
         */
        data object Available : Result(
            value = "Available",
            name = "Available",
        ) {
            override fun toString(): String = value
        }

        /**
         * Username already exists
         */
        data object NotAvailable : Result(
            value = "NotAvailable",
            name = "NotAvailable",
        ) {
            override fun toString(): String = value
        }

        /**
         * Username unnacceptably short
         */
        data object TooShort : Result(
            value = "TooShort",
            name = "TooShort",
        ) {
            override fun toString(): String = value
        }

        /**
         * Username unnacceptably long
         */
        data object TooLong : Result(
            value = "TooLong",
            name = "TooLong",
        ) {
            override fun toString(): String = value
        }

        /**
         * Username invalid
         */
        data object Invalid : Result(
            value = "Invalid",
            name = "Invalid",
        ) {
            override fun toString(): String = value
        }

        /**
         * Any value not matched by the known results.
         */
        data class Unknown(
            override val value: String,
        ) : Result(
            value = value,
            name = value,
        ) {
            /**
             * For Unknown, name always equals value, so equality depends only on the text:
             * Unknown("Reserved") equals another Unknown("Reserved") but never equals a known
             * object.
             */
            override fun equals(other: Any?): Boolean = other is Unknown &&
                other.value == value &&
                other.name == name

            override fun hashCode(): Int = value.hashCode()

            override fun toString(): String = this.value
        }

        companion object {
            /**
             * Matching is exact and case-sensitive; for example, "available" falls through to
             * Unknown("available") rather than to Available.
             */
            fun valueOf(value: String): Result = when (value) {
                Available.value -> Available
                NotAvailable.value -> NotAvailable
                TooShort.value -> TooShort
                TooLong.value -> TooLong
                Invalid.value -> Invalid
                else -> Unknown(value)
            }

            /**
             * Lists only the five known cases; Unknown never appears here.
             */
            val entries = listOf(
                Available,
                NotAvailable,
                TooShort,
                TooLong,
                Invalid,
            )
        }

        object Serializer : KSerializer<Result>, java.io.Serializable {

            override val descriptor = PrimitiveSerialDescriptor(
                serialName = "com.zalsanex.api.model.UsernameCheckResponse.ResultSerializer",
                kind = PrimitiveKind.STRING,
            )

            override fun deserialize(decoder: Decoder): Result = Result.valueOf(
                value = decoder.decodeString(),
            )

            /**
             * Writes the stored text, so an Unknown round-trips to the same string it was decoded
             * from.
             */
            override fun serialize(encoder: Encoder, value: Result) = encoder.encodeString(value.value)
        }
    }
}
