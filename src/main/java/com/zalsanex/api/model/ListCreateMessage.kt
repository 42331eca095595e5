/*
 * Models a message about creating a list, made of a type, a code and a title, where type and code
 * are open string enumerations. Type and Code are each sealed classes whose known values are
 * singleton objects and whose Unknown case carries any other string, so values outside the known
 * set decode without failing. Each nested Serializer writes a value as its plain string and reads
 * it back through the companion valueOf, the one place where strings become instances. Every type
 * here also implements java.io.Serializable, so the message can be Java-serialized as well as
 * encoded with kotlinx.serialization.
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
 * The generated serializer for the message uses the custom serializers declared on Type and Code
 * for those properties, and writes title as a plain string.
 */
@Serializable
public data class ListCreateMessage(
    val type: Type,
    val code: Code,
    val title: String,
) : java.io.Serializable {
  @Serializable(with = Type.Serializer::class)
  public sealed class Type : java.io.Serializable {
    /**
     * For every known object name and value hold the same string; both are abstract, so each case
     * must supply them.
     */
    public abstract val name: String

    public abstract val value: String

    public data object Success : ListCreateMessage.Type() {
      override val name: String = "Success"

      override val value: String = "Success"

      /**
       * Returning value from toString makes string interpolation give the same text that is
       * written on the wire.
       */
      override fun toString(): String = value
    }

    public data object Error : ListCreateMessage.Type() {
      override val name: String = "Error"

      override val value: String = "Error"

      override fun toString(): String = value
    }

    /**
     * Holds any type string that valueOf does not match. For example "Warning" decodes to
     * Unknown("Warning") and encodes back as "Warning". Because this is a data class, two Unknowns
     * with the same value are equal, but an Unknown("Success") built directly is not equal to
     * Success, even though both encode to "Success".
     */
    public data class Unknown(
      override val value: String,
    ) : ListCreateMessage.Type() {
      /**
       * Mirrors value so that name can be read the same way for every case.
       */
      override val name: String = value

      override fun toString(): String = value
    }

    public object Serializer : KSerializer<ListCreateMessage.Type>, java.io.Serializable {
      /**
       * A STRING primitive descriptor makes formats such as JSON treat the type as a bare string
       * rather than as an object.
       */
      override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
          "com.zalsanex.api.model.ListCreateMessage.TypeSerializer", PrimitiveKind.STRING)

      /**
       * Writes only value, so an Unknown instance round-trips with its original text.
       */
      override fun serialize(encoder: Encoder, `value`: ListCreateMessage.Type) {
        encoder.encodeString(value.value)
      }

      /**
       * Never fails on an unrecognised string, because valueOf falls back to Unknown.
       */
      override fun deserialize(decoder: Decoder): ListCreateMessage.Type =
          ListCreateMessage.Type.valueOf(decoder.decodeString())
    }

    public companion object {
      /**
       * Lists only the known objects, Error first and then Success, which is not their declaration
       * order; Unknown is never included.
       */
      public val entries: List<ListCreateMessage.Type> = listOf(Error, Success)

      /**
       * Matching is exact and case-sensitive: "Success" gives the Success object, while "success"
       * or "" gives Unknown holding that string.
       */
      public fun valueOf(`value`: String): ListCreateMessage.Type = when (value) {
        "Success" -> com.zalsanex.api.model.ListCreateMessage.Type.Success
        "Error" -> com.zalsanex.api.model.ListCreateMessage.Type.Error
        else -> com.zalsanex.api.model.ListCreateMessage.Type.Unknown(value)
      }
    }
  }

  /**
   * Follows the same open-enumeration pattern as Type, with fourteen known codes plus Unknown. A
   * new code string decodes as Unknown until it gets its own object and valueOf branch, and
   * entries must be extended separately.
   */
  @Serializable(with = Code.Serializer::class)
  public sealed class Code : java.io.Serializable {
    public abstract val name: String

    public abstract val value: String

    public data object ListNameTooLong : ListCreateMessage.Code() {
      override val name: String = "ListNameTooLong"

      override val value: String = "ListNameTooLong"

      override fun toString(): String = value
    }

    public data object ListNameIsBlank : ListCreateMessage.Code() {
      override val name: String = "ListNameIsBlank"

      override val value: String = "ListNameIsBlank"

      override fun toString(): String = value
    }

    public data object UnknownFilmCode : ListCreateMessage.Code() {
      override val name: String = "UnknownFilmCode"

      override val value: String = "UnknownFilmCode"

      override fun toString(): String = value
    }

    public data object InvalidRatingValue : ListCreateMessage.Code() {
      override val name: String = "InvalidRatingValue"

      override val value: String = "InvalidRatingValue"

      override fun toString(): String = value
    }

    public data object DuplicateEntry : ListCreateMessage.Code() {
      override val name: String = "DuplicateEntry"

      override val value: String = "DuplicateEntry"

      override fun toString(): String = value
    }

    public data object DuplicateRank : ListCreateMessage.Code() {
      override val name: String = "DuplicateRank"

      override val value: String = "DuplicateRank"

      override fun toString(): String = value
    }

    public data object EmptyPublicList : ListCreateMessage.Code() {
      override val name: String = "EmptyPublicList"

      override val value: String = "EmptyPublicList"

      override fun toString(): String = value
    }

    public data object CloneSourceNotFound : ListCreateMessage.Code() {
      override val name: String = "CloneSourceNotFound"

      override val value: String = "CloneSourceNotFound"

      override fun toString(): String = value
    }

    public data object MemberCannotCloneLists : ListCreateMessage.Code() {
      override val name: String = "MemberCannotCloneLists"

      override val value: String = "MemberCannotCloneLists"

      override fun toString(): String = value
    }

    public data object SharingServiceNotAuthorized : ListCreateMessage.Code() {
      override val name: String = "SharingServiceNotAuthorized"

      override val value: String = "SharingServiceNotAuthorized"

      override fun toString(): String = value
    }

    public data object CannotSharePrivateList : ListCreateMessage.Code() {
      override val name: String = "CannotSharePrivateList"

      override val value: String = "CannotSharePrivateList"

      override fun toString(): String = value
    }

    public data object ListDescriptionIsTooLong : ListCreateMessage.Code() {
      override val name: String = "ListDescriptionIsTooLong"

      override val value: String = "ListDescriptionIsTooLong"

      override fun toString(): String = value
    }

    public data object ListEntryNotesTooLong : ListCreateMessage.Code() {
      override val name: String = "ListEntryNotesTooLong"

      override val value: String = "ListEntryNotesTooLong"

      override fun toString(): String = value
    }

    public data object ListNameForbidden : ListCreateMessage.Code() {
      override val name: String = "ListNameForbidden"

      override val value: String = "ListNameForbidden"

      override fun toString(): String = value
    }

    /**
     * Catch-all for codes outside the fourteen known strings; it keeps the received text as both
     * value and name.
     */
    public data class Unknown(
      override val value: String,
    ) : ListCreateMessage.Code() {
      override val name: String = value

      override fun toString(): String = value
    }

    /**
     * Encodes each code as its value string and decodes through valueOf, the same scheme the Type
     * serializer uses.
     */
    public object Serializer : KSerializer<ListCreateMessage.Code>, java.io.Serializable {
      override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
          "com.zalsanex.api.model.ListCreateMessage.CodeSerializer", PrimitiveKind.STRING)

      override fun serialize(encoder: Encoder, `value`: ListCreateMessage.Code) {
        encoder.encodeString(value.value)
      }

      override fun deserialize(decoder: Decoder): ListCreateMessage.Code =
          ListCreateMessage.Code.valueOf(decoder.decodeString())
    }

    public companion object {
      /**
       * Holds the fourteen known codes in declaration order. Unknown is left out, so iterating
       * entries never yields a code that was received but not recognised.
       */
      public val entries: List<ListCreateMessage.Code> = listOf(ListNameTooLong, ListNameIsBlank,
          UnknownFilmCode, InvalidRatingValue, DuplicateEntry, DuplicateRank, EmptyPublicList,
          CloneSourceNotFound, MemberCannotCloneLists, SharingServiceNotAuthorized,
          CannotSharePrivateList, ListDescriptionIsTooLong, ListEntryNotesTooLong,
          ListNameForbidden)

      /**
       * Exact string match over the fourteen known codes. For example "DuplicateRank" returns the
       * DuplicateRank object, while "duplicateRank" returns Unknown("duplicateRank").
       */
      public fun valueOf(`value`: String): ListCreateMessage.Code = when (value) {
        "ListNameTooLong" -> com.zalsanex.api.model.ListCreateMessage.Code.ListNameTooLong
        "ListNameIsBlank" -> com.zalsanex.api.model.ListCreateMessage.Code.ListNameIsBlank
        "UnknownFilmCode" -> com.zalsanex.api.model.ListCreateMessage.Code.UnknownFilmCode
        "InvalidRatingValue" -> com.zalsanex.api.model.ListCreateMessage.Code.InvalidRatingValue
        "DuplicateEntry" -> com.zalsanex.api.model.ListCreateMessage.Code.DuplicateEntry
        "DuplicateRank" -> com.zalsanex.api.model.ListCreateMessage.Code.DuplicateRank
        "EmptyPublicList" -> com.zalsanex.api.model.ListCreateMessage.Code.EmptyPublicList
        "CloneSourceNotFound" ->
            com.zalsanex.api.model.ListCreateMessage.Code.CloneSourceNotFound
        "MemberCannotCloneLists" ->
            com.zalsanex.api.model.ListCreateMessage.Code.MemberCannotCloneLists
        "SharingServiceNotAuthorized" ->
            com.zalsanex.api.model.ListCreateMessage.Code.SharingServiceNotAuthorized
        "CannotSharePrivateList" ->
            com.zalsanex.api.model.ListCreateMessage.Code.CannotSharePrivateList
        "ListDescriptionIsTooLong" ->
            com.zalsanex.api.model.ListCreateMessage.Code.ListDescriptionIsTooLong
        "ListEntryNotesTooLong" ->
            com.zalsanex.api.model.ListCreateMessage.Code.ListEntryNotesTooLong
        "ListNameForbidden" -> com.zalsanex.api.model.ListCreateMessage.Code.ListNameForbidden
        else -> com.zalsanex.api.model.ListCreateMessage.Code.Unknown(value)
      }
    }
  }
}
