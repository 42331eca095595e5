/*
 * Models a comment-update status message whose type and code fields are open string enumerations,
 * serialized with kotlinx.serialization. Type and Code are each sealed classes with data objects
 * for the known strings and an Unknown case that wraps any other string, so an unrecognised value
 * still decodes. Their nested Serializer objects write the value string as a primitive and read it
 * back through valueOf, which maps known strings to the singletons. Every class here also
 * implements java.io.Serializable.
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
 * A status message for a comment update.
 *
 * Properties:
 * @param type Type
 * @param code Code
 * @param title Title of the message
 */
@Serializable
data class CommentUpdateMessage(
  val type: Type,
  val code: Code,
  val title: String,
) : java.io.Serializable {
  /**
   * Values: Error,Success
   */
  @Serializable(with = Type.Serializer::class)
  sealed class Type : java.io.Serializable {
    abstract val name: kotlin.String
    abstract val value: kotlin.String

    companion object {
      /**
       * Lists only the known objects; Unknown is left out because it can hold any string.
       */
      val entries: List<Type> =
        listOf(
          Error,
          Success,
        )

      /**
       * Matching is exact and case-sensitive: "Error" gives the Error object, while "error" gives
       * Unknown("error").
       */
      fun valueOf(value: kotlin.String): Type =
        when (value) {
          "Error" -> Error
          "Success" -> Success
          else -> Unknown(value)
        }
    }

    data object Error : Type() {
      override val name: kotlin.String = "Error"
      override val value: kotlin.String = "Error"

      override fun toString(): kotlin.String = value
    }

    data object Success : Type() {
      override val name: kotlin.String = "Success"
      override val value: kotlin.String = "Success"

      override fun toString(): kotlin.String = value
    }

    /**
     * Because this is a data class, two Unknown values with the same string are equal. Decoding
     * "Warning" yields Unknown("Warning"), and encoding it writes "Warning" back unchanged.
     */
    data class Unknown(override val value: kotlin.String) : Type() {
      override val name: kotlin.String = value

      /**
       * Returns the raw string, so logging shows "Warning" instead of the data class form
       * Unknown(value=Warning).
       */
      override fun toString(): kotlin.String = value
    }

    object Serializer : KSerializer<Type>, java.io.Serializable {
      /**
       * The STRING primitive kind makes formats treat the field as a plain string rather than a
       * nested object.
       */
      override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
          "com.zalsanex.api.model.CommentUpdateMessage.TypeSerializer",
          PrimitiveKind.STRING,
        )

      override fun serialize(
        encoder: Encoder,
        value: Type,
      ) {
        // Writes value, not name; the two are equal for the known objects and for Unknown.
        encoder.encodeString(value.value)
      }

      /**
       * Unmatched strings become Unknown here instead of throwing.
       */
      override fun deserialize(decoder: Decoder): Type = valueOf(decoder.decodeString())
    }
  }

  /**
   * Values: MissingComment,CommentOnContentYouBlocked,CommentOnBlockedContent,CommentBan,CommentEditWindowExpired,CommentTooLong
   */
  @Serializable(with = Code.Serializer::class)
  sealed class Code : java.io.Serializable {
    abstract val name: kotlin.String
    abstract val value: kotlin.String

    companion object {
      /**
       * Holds six known codes. A new code needs a data object, an entry here and a branch in
       * valueOf; if the branch is missing, that string decodes as Unknown.
       */
      val entries: List<Code> =
        listOf(
          MissingComment,
          CommentOnContentYouBlocked,
          CommentOnBlockedContent,
          CommentBan,
          CommentEditWindowExpired,
          CommentTooLong,
        )

      /**
       * Uses the same exact-match rule as Type.valueOf; for example, "CommentTooLong" maps to the
       * singleton, while "commentTooLong" becomes Unknown("commentTooLong").
       */
      fun valueOf(value: kotlin.String): Code =
        when (value) {
          "MissingComment" -> MissingComment
          "CommentOnContentYouBlocked" -> CommentOnContentYouBlocked
          "CommentOnBlockedContent" -> CommentOnBlockedContent
          "CommentBan" -> CommentBan
          "CommentEditWindowExpired" -> CommentEditWindowExpired
          "CommentTooLong" -> CommentTooLong
          else -> Unknown(value)
        }
    }

    data object MissingComment : Code() {
      override val name: kotlin.String = "MissingComment"
      override val value: kotlin.String = "MissingComment"

      override fun toString(): kotlin.String = value
    }

    data object CommentOnContentYouBlocked : Code() {
      override val name: kotlin.String = "CommentOnContentYouBlocked"
      override val value: kotlin.String = "CommentOnContentYouBlocked"

      override fun toString(): kotlin.String = value
    }

    data object CommentOnBlockedContent : Code() {
      override val name: kotlin.String = "CommentOnBlockedContent"
      override val value: kotlin.String = "CommentOnBlockedContent"

      override fun toString(): kotlin.String = value
    }

    data object CommentBan : Code() {
      override val name: kotlin.String = "CommentBan"
      override val value: kotlin.String = "CommentBan"

      override fun toString(): kotlin.String = value
    }

    data object CommentEditWindowExpired : Code() {
      override val name: kotlin.String = "CommentEditWindowExpired"
      override val value: kotlin.String = "CommentEditWindowExpired"

      override fun toString(): kotlin.String = value
    }

    data object CommentTooLong : Code() {
      override val name: kotlin.String = "CommentTooLong"
      override val value: kotlin.String = "CommentTooLong"

      override fun toString(): kotlin.String = value
    }

    /**
     * Keeps any code string not matched by valueOf, so it survives a decode and encode round trip.
     */
    data class Unknown(override val value: kotlin.String) : Code() {
      override val name: kotlin.String = value

      override fun toString(): kotlin.String = value
    }

    object Serializer : KSerializer<Code>, java.io.Serializable {
      override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
          "com.zalsanex.api.model.CommentUpdateMessage.CodeSerializer",
          PrimitiveKind.STRING,
        )

      override fun serialize(
        encoder: Encoder,
        value: Code,
      ) {
        // Emits the bare code string, for example "CommentBan".
        encoder.encodeString(value.value)
      }

      /**
       * Decoding passes through valueOf, so a new or misspelled code becomes Code.Unknown.
       */
      override fun deserialize(decoder: Decoder): Code = valueOf(decoder.decodeString())
    }
  }
}
