/*
 * Models a cache-clearing request whose four fields are all optional and default to null. Type is
 * a sealed string enum with two known objects and an Unknown wrapper, so any string can be held.
 * Serializer writes a Type as its raw string and reads one back through valueOf.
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

@Serializable
data class ClearHibernateCacheRequest(
  val type: Type? = null,
  val entityName: String? = null,
  val identifier: String? = null,
  val collectionName: String? = null
) : java.io.Serializable  {
  /**
   * Bound to Serializer so JSON holds the plain string, not a polymorphic class descriptor.
   */
  @Serializable(with = Type.Serializer::class)
  sealed class Type : java.io.Serializable {
    abstract val value: String
    abstract val name: String

    data object ENTITY: Type() {
      override val value: String = "ENTITY"

      override fun toString(): String = value

      override val name: String = "ENTITY"
    }
    data object COLLECTION: Type() {
      override val value: String = "COLLECTION"

      override fun toString(): String = value

      override val name: String = "COLLECTION"
    }
    /**
     * Keeps the value verbatim, so decoding then encoding "FOO" yields "FOO" again.
     */
    data class Unknown(
      override val value: String,
    ) : Type() {
      override val name: String = value

      override fun toString(): String = value
    }

    companion object {
      // Values that match no known type are kept as Unknown.
      fun valueOf(value: String): Type {
        return when(value) {
          "ENTITY" -> ENTITY
          "COLLECTION" -> COLLECTION
          else -> Unknown(value = value)
        }
      }

      /**
       * Lists only the known objects; Unknown instances are never included.
       */
      val entries: List<Type> = listOf(
        ENTITY,
        COLLECTION
      )
    }

    object Serializer: KSerializer<Type>, java.io.Serializable {
      override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.zalsanex.api.model.ClearHibernateCacheRequest.TypeSerializer", PrimitiveKind.STRING)

      /**
       * Returns the singleton on Java deserialization so the object stays unique.
       */
      private fun readResolve(): Any = Serializer

      override fun serialize(encoder: Encoder, `value`: Type) {
        encoder.encodeString(value.value)
      }

      /**
       * For example, "ENTITY" decodes to the ENTITY object, while "entity" becomes
       * Unknown("entity") because matching is case-sensitive.
       */
      override fun deserialize(decoder: Decoder): Type = Type.valueOf(decoder.decodeString())
    }
  }
}
