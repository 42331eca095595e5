package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * @param national
 * @param provider
 * @param service
 * @param type
 * @param url
 * @param direct
 * @param quality
 * @param `package`
 * @param country
 * @param partner
 * @param expires
 */
@Serializable
class ProductionAvailability : java.io.Serializable {

    /**
     * ISO 3166-1 three-letter country code
     *
     * Values: ZAF,ZMB,ZWE
     */

    @Serializable(with = Country.Serializer::class)
    
    sealed class Country(): java.io.Serializable {
        
            /**
             * Each country's value and name are the same three-letter string.
             */
            data object VAT : Country() {
                override val value: kotlin.String = "VAT"
                override val name: kotlin.String = "VAT"
                override fun toString(): kotlin.String = value
            }

            data object VEN : Country() {
                override val value: kotlin.String = "VEN"
                override val name: kotlin.String = "VEN"
                override fun toString(): kotlin.String = value
            }

            data object VGB : Country() {
                override val value: kotlin.String = "VGB"
                override val name: kotlin.String = "VGB"
                override fun toString(): kotlin.String = value
            }

            data object VNM : Country() {
                override val value: kotlin.String = "VNM"
                override val name: kotlin.String = "VNM"
                override fun toString(): kotlin.String = value
            }

            data object YEM : Country() {
                override val value: kotlin.String = "YEM"
                override val name: kotlin.String = "YEM"
                override fun toString(): kotlin.String = value
            }

            data object ZAF : Country() {
                override val value: kotlin.String = "ZAF"
                override val name: kotlin.String = "ZAF"
                override fun toString(): kotlin.String = value
            }

            data object ZMB : Country() {
                override val value: kotlin.String = "ZMB"
                override val name: kotlin.String = "ZMB"
                override fun toString(): kotlin.String = value
            }

            data object ZWE : Country() {
                override val value: kotlin.String = "ZWE"
                override val name: kotlin.String = "ZWE"
                override fun toString(): kotlin.String = value
            }

        abstract val name: kotlin.String

        abstract val value: kotlin.String

            object Serializer : KSerializer<Country>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ProductionAvailability.CountrySerializer", PrimitiveKind.STRING)

            /**
             * Writes value rather than name, so each code goes out as the same three-letter string
             * it was read from.
             */
            override fun serialize(encoder: Encoder, value: Country) {
            encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Country {
            // Decoding goes through Country.valueOf with the raw string, so the text on the wire
            // must match a value such as "ZAF", not a Kotlin name.
            return Country.valueOf(decoder.decodeString())
            }
            }

    }

    /**
     * media type
     *
     * Values: cinema,stream,buy,rent
     */

    @Serializable(with = Type.Serializer::class)
    
    sealed class Type(): java.io.Serializable {
        
            data object Cinema : Type() {
                override val value: kotlin.String = "cinema"
                override val name: kotlin.String = "Cinema"
                override fun toString(): kotlin.String = value
            }

            data object Stream : Type() {
                override val value: kotlin.String = "stream"
                override val name: kotlin.String = "Stream"
                override fun toString(): kotlin.String = value
            }

            data object Buy : Type() {
                override val value: kotlin.String = "buy"
                override val name: kotlin.String = "Buy"
                override fun toString(): kotlin.String = value
            }

            data object Rent : Type() {
                override val value: kotlin.String = "rent"
                override val name: kotlin.String = "Rent"
                override fun toString(): kotlin.String = value
            }

            /**
             * Keeps the raw string of any media type not listed, so reading it and writing it back
             * produces the same text, for example "theatre" stays "theatre".
             */
            data class Unknown(override val value: kotlin.String) : Type() {
                
                /**
                 * An unknown type has no separate display name, so its name is its raw value.
                 */
                override val name: kotlin.String = value
                override fun toString(): kotlin.String = value
            }

        abstract val name: kotlin.String

        abstract val value: kotlin.String

        companion object {
            /**
             * This list is not in the same order as the cases in valueOf, and it leaves out
             * Unknown, so it cannot be used to find every value that may be decoded.
             */
            val entries: kotlin.collections.List<Type> = listOf(Rent, Cinema, Buy, Stream)

            // Values without a known media type are kept as Unknown
            fun valueOf(value: kotlin.String): Type {
                return when (value) {
                    "cinema" -> Cinema
                    "stream" -> Stream
                    "buy" -> Buy
                    "rent" -> Rent
                    else -> Unknown(value)
                }
            }
        }

            object Serializer : KSerializer<Type>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ProductionAvailability.TypeSerializer", PrimitiveKind.STRING)

            override fun serialize(encoder: Encoder, value: Type) {
            encoder.encodeString(value.value)
            }

            /**
             * This never fails on an unlisted string, because valueOf falls back to Unknown.
             */
            override fun deserialize(decoder: Decoder): Type {
            return Type.valueOf(decoder.decodeString())
            }
            }

    }


    @Serializable(with = Service.Serializer::class)
    
    sealed class Service() : java.io.Serializable {
        
        abstract val name: kotlin.String
        
        abstract val value: kotlin.String
        

        
    data object Amazon : Service() {
        override val value: kotlin.String = "Amazon"
        override fun toString(): kotlin.String = value
        override val name: kotlin.String = "Amazon"
    }

        
    data object AmazonPrime : Service() {
        override val value: kotlin.String = "AmazonPrime"
        override fun toString(): kotlin.String = value
        override val name: kotlin.String = "AmazonPrime"
    }

        
    data object AmazonVideo : Service() {
        override val value: kotlin.String = "AmazonVideo"
        override fun toString(): kotlin.String = value
        override val name: kotlin.String = "AmazonVideo"
    }

        
    /**
     * The value "iTunes" differs from the name "ITunes", so the wire form must always come from
     * value.
     */
    data object ITunes : Service() {
        override val value: kotlin.String = "iTunes"
        override fun toString(): kotlin.String = value
        override val name: kotlin.String = "ITunes"
    }

        
    data object Netflix : Service() {
        override val value: kotlin.String = "Netflix"
        override fun toString(): kotlin.String = value
        override val name: kotlin.String = "Netflix"
    }

        /**
         * Keeps the raw string of any service not listed, so writing it back gives the same text,
         * for example "Hulu" stays "Hulu".
         */
        data class Unknown(override val value: kotlin.String) : Service() {
            
            override val name: kotlin.String = value
            override fun toString(): kotlin.String = value
        }
        

        companion object {
            /**
             * The order here differs from the order of the cases in valueOf, and Unknown is not in
             * the list.
             */
            val entries: kotlin.collections.List<Service> = listOf(Amazon, AmazonVideo, AmazonPrime, ITunes, Netflix)

            /**
             * Matching is exact and case sensitive, so "itunes" becomes Unknown("itunes") and only
             * "iTunes" maps to ITunes.
             */
            fun valueOf(value: kotlin.String): Service {
                return when (value) {
                    "Amazon" -> Amazon
                    "AmazonVideo" -> AmazonVideo
                    "AmazonPrime" -> AmazonPrime
                    "iTunes" -> ITunes
                    "Netflix" -> Netflix
                    else -> Unknown(value)
                }
            }
        }

        object Serializer : KSerializer<Service>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ProductionAvailability.ServiceSerializer", PrimitiveKind.STRING)

            /**
             * Writes value rather than name, which is what makes ITunes go out as "iTunes".
             */
            override fun serialize(encoder: Encoder, value: Service) {
            encoder.encodeString(value.value)
            }

            override fun deserialize(decoder: Decoder): Service {
            return Service.valueOf(decoder.decodeString())
            }
            }
    }
}
