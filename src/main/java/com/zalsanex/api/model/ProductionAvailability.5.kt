package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
data class ProductionAvailability(
    val service: Service,
    val displayName: String,
    val icon: URL,
    val largeIcon: URL,
    val country: Country,
    val id: String,
    val url: URL,
    val types: List<Type>,
    val serviceCode: String,

    val inMemberLibrary: Boolean? = null,

    val classification: String,
    val classificationAdvisoryText: String,
) : java.io.Serializable {

    // Country codes as objects, serialized as plain strings.
    @Serializable(with = Country.Serializer::class)
    sealed class Country : java.io.Serializable {
        /**
         * For every case shown, name and value are the same string.
         */
        abstract val name: String
        abstract val value: String

        /**
         * toString yields the bare code, for example "SWE", which matches the serialized form.
         */
        override fun toString(): String = value

        /**
         * Holds any code that has no object of its own. Its name equals the raw value, so it
         * serializes back to the same string it came from.
         */
        data class Unknown(
            override val value: String,
        ) : Country() {
            override val name: String
                get() = value

            override fun toString(): String = value
        }

        /**
         * Each object overrides both value and name with getters returning the same literal. A new
         * code should follow this pattern.
         */
        data object SEN : Country() { override val value: String get() = "SEN"; override val name: String get() = value }
        data object SGP : Country() { override val value: String get() = "SGP"; override val name: String get() = value }
        data object SLV : Country() { override val value: String get() = "SLV"; override val name: String get() = value }
        data object SMR : Country() { override val value: String get() = "SMR"; override val name: String get() = value }
        data object SRB : Country() { override val value: String get() = "SRB"; override val name: String get() = value }
        data object SVK : Country() { override val value: String get() = "SVK"; override val name: String get() = value }
        data object SVN : Country() { override val value: String get() = "SVN"; override val name: String get() = value }
        data object SWE : Country() { override val value: String get() = "SWE"; override val name: String get() = value }
        data object SWZ : Country() { override val value: String get() = "SWZ"; override val name: String get() = value }
        data object SYC : Country() { override val value: String get() = "SYC"; override val name: String get() = value }
        data object TCA : Country() { override val value: String get() = "TCA"; override val name: String get() = value }
        data object TCD : Country() { override val value: String get() = "TCD"; override val name: String get() = value }
        data object THA : Country() { override val value: String get() = "THA"; override val name: String get() = value }
        data object TJK : Country() { override val value: String get() = "TJK"; override val name: String get() = value }
        data object TKM : Country() { override val value: String get() = "TKM"; override val name: String get() = value }
        data object TTO : Country() { override val value: String get() = "TTO"; override val name: String get() = value }
        data object TUN : Country() { override val value: String get() = "TUN"; override val name: String get() = value }
        data object TUR : Country() { override val value: String get() = "TUR"; override val name: String get() = value }
        data object TWN : Country() { override val value: String get() = "TWN"; override val name: String get() = value }
        data object TZA : Country() { override val value: String get() = "TZA"; override val name: String get() = value }
        data object UGA : Country() { override val value: String get() = "UGA"; override val name: String get() = value }
        data object UKR : Country() { override val value: String get() = "UKR"; override val name: String get() = value }
        data object URY : Country() { override val value: String get() = "URY"; override val name: String get() = value }
        data object USA : Country() { override val value: String get() = "USA"; override val name: String get() = value }
        data object UZB : Country() { override val value: String get() = "UZB"; override val name: String get() = value }

        /**
         * The serializer object is also java.io.Serializable, which keeps it usable when the
         * enclosing model is held through Java serialization.
         */
        object Serializer : KSerializer<Country>, java.io.Serializable {
            /**
             * A primitive STRING descriptor is what lets a Country sit in JSON as a plain string.
             * The serial name must stay unique among descriptors in the same serializers module.
             */
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.ProductionAvailability.CountrySerializer",
                PrimitiveKind.STRING,
            )

            override fun serialize(encoder: Encoder, value: Country) {
                // Only value is written, never name, so a Country becomes a bare JSON string such
                // as "USA" rather than an object.
                encoder.encodeString(value.value)
            }

            /**
             * Decoding hands the raw string to Companion.valueOf, so the wire form of every
             * country is exactly its value property. A new object must keep its value identical to
             * the code the API sends, or it will not round-trip.
             */
            override fun deserialize(decoder: Decoder): Country = Companion.valueOf(decoder.decodeString())
        }
    }
}
