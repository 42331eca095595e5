/*
 * Represents a search method as one of three known string constants or an Unknown wrapper, so a
 * string outside the known set still decodes instead of failing. Serializer writes a case as its
 * bare value string and reads it back through valueOf.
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
 * The custom serializer stores the value as a plain string such as "Autocomplete", not as an
 * object with a type discriminator.
 */
@Serializable(with = SearchSearchMethod.Serializer::class)
sealed class SearchSearchMethod : java.io.Serializable {
    abstract val name: String
    abstract val value: String

    data object FullText : SearchSearchMethod() {
        override val name = "FullText"
        override val value = "FullText"

        override fun toString(): String = value
    }
    data object Autocomplete : SearchSearchMethod() {
        override val name = "Autocomplete"
        override val value = "Autocomplete"

        override fun toString(): String = value
    }
    data object NamesAndKeywords : SearchSearchMethod() {
        override val name = "NamesAndKeywords"
        override val value = "NamesAndKeywords"

        override fun toString(): String = value
    }
    // Fallback for values this client does not know.
    data class Unknown(override val value: String) : SearchSearchMethod() {
        /**
         * The name is the same as the raw value, so Unknown("Exact") has name and value both equal
         * to "Exact".
         */
        override val name: String = value

        override fun toString(): String = value
    }

    companion object {
        /**
         * Lists only the three known cases, so an Unknown value never appears here.
         */
        val entries: List<SearchSearchMethod> = listOf(FullText, Autocomplete, NamesAndKeywords)

        /**
         * Matching is exact and case-sensitive, so "fulltext" gives Unknown("fulltext"), not
         * FullText.
         */
        fun valueOf(value: String): SearchSearchMethod = when (value) {
            "FullText" -> FullText
            "Autocomplete" -> Autocomplete
            "NamesAndKeywords" -> NamesAndKeywords
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<SearchSearchMethod>, java.io.Serializable {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.SearchSearchMethodSerializer", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: SearchSearchMethod) = encoder.encodeString(value.value)
        override fun deserialize(decoder: Decoder): SearchSearchMethod = valueOf(decoder.decodeString())
    }
}
