/*
 * Represents the sort options for story comments as a sealed class that still accepts strings it
 * does not recognise. The three known options are singleton objects whose value and name both
 * equal their wire string. Any other string becomes an Unknown that wraps it. Serializer reads a
 * string and maps it through valueOf, and writes value back out, so an unrecognised string passes
 * through a decode and encode round trip unchanged.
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

@Serializable(with = GetStoryCommentsSort.Serializer::class)
sealed class GetStoryCommentsSort : java.io.Serializable {
	/**
	 * value is the exact text that is read and written. name repeats it so instances can be used
	 * like enum constants.
	 */
	abstract val value: String
	abstract val name: String

	data object Date : GetStoryCommentsSort() {
		override val value: String = "Date"
		override val name: String = "Date"
			override fun toString(): String = value
	}

	data object DateLatestFirst : GetStoryCommentsSort() {
		override val value: String = "DateLatestFirst"
		override val name: String = "DateLatestFirst"
			override fun toString(): String = value
	}

	data object Updates : GetStoryCommentsSort() {
		override val value: String = "Updates"
		override val name: String = "Updates"
			override fun toString(): String = value
	}

	/**
	 * Holds any string that valueOf does not match. For example, "Popular" decodes to
	 * Unknown("Popular") and is encoded again as "Popular". As a data class, two Unknowns are
	 * equal when their strings are equal.
	 */
	data class Unknown(override val value: String) : GetStoryCommentsSort() {
		override val name: String = value
		override fun toString(): String = value
	}

	companion object {
		/**
		 * Lists only the three known objects, never Unknown.
		 */
		val entries: List<GetStoryCommentsSort> = listOf(Date, DateLatestFirst, Updates)

		/** Convert String -> Enum instance, or Unknown if no match */
		fun valueOf(value: String): GetStoryCommentsSort = when (value) {
			"Date" -> Date
			"DateLatestFirst" -> DateLatestFirst
			"Updates" -> Updates
			else -> Unknown(value)
		}

	}

	object Serializer : KSerializer<GetStoryCommentsSort>, java.io.Serializable {
		/**
		 * A primitive string descriptor makes formats treat the type as a bare string rather than
		 * a structured object.
		 */
		override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
			"com.zalsanex.api.model.GetStoryCommentsSortSerializer",
			PrimitiveKind.STRING
		)

		/**
		 * Does not fail on unmatched input, and matching is case-sensitive, so "date" becomes
		 * Unknown("date").
		 */
		override fun deserialize(decoder: Decoder): GetStoryCommentsSort = valueOf(decoder.decodeString())

		override fun serialize(encoder: Encoder, value: GetStoryCommentsSort) {
			encoder.encodeString(value.value)
		}
	}
}
