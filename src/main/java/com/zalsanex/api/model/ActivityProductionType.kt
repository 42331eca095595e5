/*
 * Turns production type text into Film, Show, All or an Unknown holding the original string,
 * through valueOf. The nested Serializer encodes a case as its value and decodes by passing the
 * read string to valueOf. Because of this, text outside the three known words neither fails nor is
 * dropped. It is carried as Unknown and written back as received.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/** Enum for ActivityProductionType.
 *
 * Possible values:
 *   * Film = Film
 *   * Show = Show
 *   * All = All
 *   * Unknown = Unknown value received from server
 *
 */
@Serializable(ActivityProductionType.Serializer::class)
sealed class ActivityProductionType : java.io.Serializable {
    /**
     * name always matches value, so callers may read either one.
     */
    abstract val name: String
    abstract val value: String
    data object Film: ActivityProductionType() { override val name = "Film" ; override val value = "Film" ; override fun toString() = value }
    data object Show: ActivityProductionType() { override val name = "Show" ; override val value = "Show" ; override fun toString() = value }
    data object All: ActivityProductionType() { override val name = "All" ; override val value = "All" ; override fun toString() = value }
    /**
     * Wraps any text outside the known three. For example, "Series" becomes Unknown("Series"), and
     * its toString gives "Series".
     */
    data class Unknown(override val value: String): ActivityProductionType() { override val name = value; override fun toString() = value }

    /**
     * Encodes as a bare JSON string rather than an object.
     */
    object Serializer: KSerializer<ActivityProductionType>, java.io.Serializable {
        override val descriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.ActivityProductionTypeSerializer",
            PrimitiveKind.STRING
        )
        override fun serialize(encoder: Encoder, value: ActivityProductionType) = encoder.encodeString(value.value)
        override fun deserialize(decoder: Decoder): ActivityProductionType = valueOf(decoder.decodeString())
    }

    companion object {
        /**
         * Lists Film, Show and All in declaration order and leaves out Unknown.
         */
        val entries: List<ActivityProductionType> = listOf(
            Film, Show, All)
        /**
         * The comparison is exact. Different casing or surrounding spaces, such as " Film", fall
         * through to Unknown.
         */
        fun valueOf(value: String): ActivityProductionType = when(value) {
            "Film" -> Film
            "Show" -> Show
            "All" -> All
            else -> Unknown(value)
        }
    }
}
