/*
 * Represents a list filter as a sealed class with one known singleton and an Unknown wrapper for
 * any other string, so unrecognised values survive a round trip. The serializer writes each filter
 * as its value string and reads it back through valueOf.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Default implementation for a filter to apply to lists of lists. */
@Serializable(with = ListsFilter.Serializer::class)
public sealed class ListsFilter : java.io.Serializable {
    /**
     * Excludes lists containing duplicate members.
     */
    public data object NoDuplicateMembers : ListsFilter() {
        /**
         * serialize writes this value, and valueOf must match this exact text to return the
         * singleton.
         */
        override val value: String = "NoDuplicateMembers"

        override val name: String = "NoDuplicateMembers"

        override fun toString(): String = value
    }

    /**
     * Holds any string valueOf does not recognise. For example, "Foo" becomes Unknown("Foo") and
     * encodes back as "Foo".
     */
    public data class Unknown(override val value: String) : ListsFilter() {
        override val name: String = value

        override fun toString(): String = value
    }

    public companion object {
        /**
         * Lists only the known filter, so Unknown values never appear here.
         */
        public val entries: kotlin.collections.List<NoDuplicateMembers> = listOf(NoDuplicateMembers)

        /**
         * Matching is exact and case-sensitive, so "noduplicatemembers" becomes Unknown.
         */
        public fun valueOf(`value`: String): ListsFilter = when(value) {
            "NoDuplicateMembers" -> NoDuplicateMembers
            else -> Unknown(value)
        }
    }

    public object Serializer : KSerializer<ListsFilter>, java.io.Serializable {
        public override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ListsFilterSerializer",
                PrimitiveKind.STRING)

        // Keeps the singleton instance when deserialized through Java serialization
        private fun readResolve(): Any = Serializer

        public override fun serialize(encoder: Encoder, `value`: ListsFilter) {
            encoder.encodeString(value.value)
        }

        public override fun deserialize(decoder: Decoder): ListsFilter = valueOf(decoder.decodeString())
    }

    public abstract val value: String

    public abstract val name: String
}
