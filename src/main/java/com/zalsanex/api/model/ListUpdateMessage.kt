/*
 * Models a list-update response message and converts its type and code fields between wire strings
 * and Kotlin values. Type and Code each work as an open enum: every known string maps to a data
 * object, and any other string becomes an Unknown that keeps the raw text. Each nested Serializer
 * writes the value string and reads it back through the companion valueOf. Because of this, an
 * unrecognised string does not make decoding fail, and re-encoding returns the same text. Every
 * class here also implements java.io.Serializable.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
data class ListUpdateMessage(
  val type: Type,
  val code: Code,
  val title: String,
) : java.io.Serializable {
  /**
   * Types of responses
   */
  @Serializable(with = Type.Serializer::class)
  sealed class Type : java.io.Serializable {
    /**
     * value is the exact wire string, and valueOf matches it case-sensitively, so "success"
     * decodes to Unknown("success") rather than Success.
     */
    abstract val value: String
    abstract val name: String

    data object Success : Type() {
      override val value: String = "Success"
      override val name: String = "Success"

      override fun toString(): String = value
    }

    data object Error : Type() {
      override val value: String = "Error"
      override val name: String = "Error"

      override fun toString(): String = value
    }

    /**
     * Holds any string that valueOf does not recognise. As a data class, two Unknown instances
     * with the same text are equal, and name mirrors value.
     */
    data class Unknown(override val value: String) : Type() {
      override val name: String = value

      override fun toString(): String = value
    }

    /**
     * A single object instance serves every Type field, and it depends on valueOf to map decoded
     * strings.
     */
    object Serializer : KSerializer<Type>, java.io.Serializable {
      override val descriptor = PrimitiveSerialDescriptor(
        "com.zalsanex.api.model.ListUpdateMessage.TypeSerializer",
        PrimitiveKind.STRING,
      )

      override fun serialize(encoder: Encoder, value: Type) = encoder.encodeString(value.value)
      /**
       * For example, "Error" decodes to the Error object, while "Pending" decodes to
       * Unknown("Pending") and serializes back to "Pending".
       */
      override fun deserialize(decoder: Decoder): Type = Type.valueOf(decoder.decodeString())
    }

    companion object {
      /**
       * Lists only the known objects, in the order Error then Success. Unknown values never appear
       * here, so code that iterates entries never sees strings supplied by the server.
       */
      val entries = listOf(Error, Success)

      /**
       * Falls through to Unknown for any unmatched string, so unlike an enum's valueOf it never
       * throws.
       */
      fun valueOf(value: String): Type = when (value) {
        "Success" -> Success
        "Error" -> Error
        else -> Unknown(value)
      }
    }
  }

  /**
   * Error codes
   */
  @Serializable(with = Code.Serializer::class)
  sealed class Code : java.io.Serializable {
    abstract val value: String
    abstract val name: String

    /**
     * Each known code overrides toString to return its wire string, so string templates and logs
     * show the same text that serialize writes.
     */
    data object ListNameTooLong : Code() {
      override val value: String = "ListNameTooLong"
      override val name: String = "ListNameTooLong"

      override fun toString(): String = value
    }

    data object ListModerated : Code() {
      override val value: String = "ListModerated"
      override val name: String = "ListModerated"

      override fun toString(): String = value
    }

    data object ListNameIsBlank : Code() {
      override val value: String = "ListNameIsBlank"
      override val name: String = "ListNameIsBlank"

      override fun toString(): String = value
    }

    data object ListVersionMismatch : Code() {
      override val value: String = "ListVersionMismatch"
      override val name: String = "ListVersionMismatch"

      override fun toString(): String = value
    }

    data object UnknownFilmCode : Code() {
      override val value: String = "UnknownFilmCode"
      override val name: String = "UnknownFilmCode"

      override fun toString(): String = value
    }

    data object MissingEntry : Code() {
      override val value: String = "MissingEntry"
      override val name: String = "MissingEntry"

      override fun toString(): String = value
    }

    data object InvalidRatingValue : Code() {
      override val value: String = "InvalidRatingValue"
      override val name: String = "InvalidRatingValue"

      override fun toString(): String = value
    }

    data object DuplicateRank : Code() {
      override val value: String = "DuplicateRank"
      override val name: String = "DuplicateRank"

      override fun toString(): String = value
    }

    data object InvalidEntry : Code() {
      override val value: String = "InvalidEntry"
      override val name: String = "InvalidEntry"

      override fun toString(): String = value
    }

    data object DuplicateEntry : Code() {
      override val value: String = "DuplicateEntry"
      override val name: String = "DuplicateEntry"

      override fun toString(): String = value
    }

    data object EmptyPublicList : Code() {
      override val value: String = "EmptyPublicList"
      override val name: String = "EmptyPublicList"

      override fun toString(): String = value
    }

    data object SharingServiceNotAuthorized : Code() {
      override val value: String = "SharingServiceNotAuthorized"
      override val name: String = "SharingServiceNotAuthorized"

      override fun toString(): String = value
    }

    data object CannotSharePrivateList : Code() {
      override val value: String = "CannotSharePrivateList"
      override val name: String = "CannotSharePrivateList"

      override fun toString(): String = value
    }

    data object ListDescriptionIsTooLong : Code() {
      override val value: String = "ListDescriptionIsTooLong"
      override val name: String = "ListDescriptionIsTooLong"

      override fun toString(): String = value
    }

    data object ListEntryNotesTooLong : Code() {
      override val value: String = "ListEntryNotesTooLong"
      override val name: String = "ListEntryNotesTooLong"

      override fun toString(): String = value
    }

    data object ListNameForbidden : Code() {
      override val value: String = "ListNameForbidden"
      override val name: String = "ListNameForbidden"

      override fun toString(): String = value
    }

    /**
     * Plays the same role as Type.Unknown, keeping an unrecognised error code verbatim so it
     * survives a decode and re-encode round trip.
     */
    data class Unknown(override val value: String) : Code() {
      override val name: String = value

      override fun toString(): String = value
    }

    object Serializer : KSerializer<Code>, java.io.Serializable {
      override val descriptor = PrimitiveSerialDescriptor(
        "com.zalsanex.api.model.ListUpdateMessage.CodeSerializer",
        PrimitiveKind.STRING,
      )

      override fun serialize(encoder: Encoder, value: Code) = encoder.encodeString(value.value)
      /**
       * Decoding goes through Code.valueOf, so a new error code must be added to valueOf as well
       * as entries. If it is missing from valueOf, it still decodes, but as Unknown rather than as
       * its own object.
       */
      override fun deserialize(decoder: Decoder): Code = Code.valueOf(decoder.decodeString())
    }

    companion object {
      /**
       * Holds the sixteen known codes in declaration order and leaves out Unknown.
       */
      val entries = listOf(
        ListNameTooLong,
        ListModerated,
        ListNameIsBlank,
        ListVersionMismatch,
        UnknownFilmCode,
        MissingEntry,
        InvalidRatingValue,
        DuplicateRank,
        InvalidEntry,
        DuplicateEntry,
        EmptyPublicList,
        SharingServiceNotAuthorized,
        CannotSharePrivateList,
        ListDescriptionIsTooLong,
        ListEntryNotesTooLong,
        ListNameForbidden,
      )

      /**
       * Each branch string equals the value of the object it returns, which keeps serialize and
       * deserialize inverse for known codes. For example, "DuplicateRank" yields the DuplicateRank
       * object, and encoding that object writes "DuplicateRank" again.
       */
      fun valueOf(value: String): Code = when (value) {
        "ListNameTooLong" -> ListNameTooLong
        "ListModerated" -> ListModerated
        "ListNameIsBlank" -> ListNameIsBlank
        "ListVersionMismatch" -> ListVersionMismatch
        "UnknownFilmCode" -> UnknownFilmCode
        "MissingEntry" -> MissingEntry
        "InvalidRatingValue" -> InvalidRatingValue
        "DuplicateRank" -> DuplicateRank
        "InvalidEntry" -> InvalidEntry
        "DuplicateEntry" -> DuplicateEntry
        "EmptyPublicList" -> EmptyPublicList
        "SharingServiceNotAuthorized" -> SharingServiceNotAuthorized
        "CannotSharePrivateList" -> CannotSharePrivateList
        "ListDescriptionIsTooLong" -> ListDescriptionIsTooLong
        "ListEntryNotesTooLong" -> ListEntryNotesTooLong
        "ListNameForbidden" -> ListNameForbidden
        else -> Unknown(value)
      }
    }
  }
}
