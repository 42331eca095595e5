package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Marked both kotlinx Serializable and java.io.Serializable, so it can go through JSON and through
 * Java object streams such as saved state.
 */
@Serializable
class ProductionAvailability : java.io.Serializable {
    /**
     * Encoding is done by Country.Serializer rather than the generated sealed-class serializer, so
     * each case is written by its code string instead of a polymorphic type field.
     */
    @Serializable(Country.Serializer::class)
    sealed class Country : java.io.Serializable {

        /**
         * Each case is a data object: one instance per code, with equality and hashing by type, so
         * cases can be compared with == and used as map keys.
         */
        data object MLT : Country() {
            /**
             * name and value are the same three-letter code here; a new case should set both,
             * since the code shown gives no case where they differ.
             */
            override val name: String = "MLT"
            override val value: String = "MLT"
            /**
             * toString returns the bare code rather than the data object's generated text, so
             * string templates and logs show the code exactly as sent.
             */
            override fun toString(): String = value
        }

        data object MNE : Country() {
            override val name: String = "MNE"
            override val value: String = "MNE"
            override fun toString(): String = value
        }

        data object MNG : Country() {
            override val name: String = "MNG"
            override val value: String = "MNG"
            override fun toString(): String = value
        }

        data object MOZ : Country() {
            override val name: String = "MOZ"
            override val value: String = "MOZ"
            override fun toString(): String = value
        }

        data object MUS : Country() {
            override val name: String = "MUS"
            override val value: String = "MUS"
            override fun toString(): String = value
        }

        data object MWI : Country() {
            override val name: String = "MWI"
            override val value: String = "MWI"
            override fun toString(): String = value
        }

        data object MYS : Country() {
            override val name: String = "MYS"
            override val value: String = "MYS"
            override fun toString(): String = value
        }

        data object NAM : Country() {
            override val name: String = "NAM"
            override val value: String = "NAM"
            override fun toString(): String = value
        }

        data object NER : Country() {
            override val name: String = "NER"
            override val value: String = "NER"
            override fun toString(): String = value
        }

        data object NGA : Country() {
            override val name: String = "NGA"
            override val value: String = "NGA"
            override fun toString(): String = value
        }

        data object NIC : Country() {
            override val name: String = "NIC"
            override val value: String = "NIC"
            override fun toString(): String = value
        }

        data object NLD : Country() {
            override val name: String = "NLD"
            override val value: String = "NLD"
            override fun toString(): String = value
        }

        /**
         * Codes are listed in alphabetical order; keep that order when adding a case so the list
         * stays easy to search.
         */
        data object NOR : Country() {
            override val name: String = "NOR"
            override val value: String = "NOR"
            override fun toString(): String = value
        }

        data object NPL : Country() {
            override val name: String = "NPL"
            override val value: String = "NPL"
            override fun toString(): String = value
        }

        data object NZL : Country() {
            override val name: String = "NZL"
            override val value: String = "NZL"
            override fun toString(): String = value
        }

        data object OMN : Country() {
            override val name: String = "OMN"
            override val value: String = "OMN"
            override fun toString(): String = value
        }

        data object PAK : Country() {
            override val name: String = "PAK"
            override val value: String = "PAK"
            override fun toString(): String = value
        }

        data object PAN : Country() {
            override val name: String = "PAN"
            override val value: String = "PAN"
            override fun toString(): String = value
        }

        data object PER : Country() {
            override val name: String = "PER"
            override val value: String = "PER"
            override fun toString(): String = value
        }

        data object PHL : Country() {
            override val name: String = "PHL"
            override val value: String = "PHL"
            override fun toString(): String = value
        }

        data object PNG : Country() {
            override val name: String = "PNG"
            override val value: String = "PNG"
            override fun toString(): String = value
        }

        data object POL : Country() {
            override val name: String = "POL"
            override val value: String = "POL"
            override fun toString(): String = value
        }

        data object PRT : Country() {
            override val name: String = "PRT"
            override val value: String = "PRT"
            override fun toString(): String = value
        }

        data object PRY : Country() {
            override val name: String = "PRY"
            override val value: String = "PRY"
            override fun toString(): String = value
        }

        /**
         * Adding a case here is not enough if Country.Serializer maps codes itself; a code missing
         * from that mapping would not be read back.
         */
        data object PSE : Country() {
            override val name: String = "PSE"
            override val value: String = "PSE"
            override fun toString(): String = value
        }

        data object PYF : Country() {
            override val name: String = "PYF"
            override val value: String = "PYF"
            override fun toString(): String = value
        }

        data object QAT : Country() {
            override val name: String = "QAT"
            override val value: String = "QAT"
            override fun toString(): String = value
        }

        data object ROU : Country() {
            override val name: String = "ROU"
            override val value: String = "ROU"
            override fun toString(): String = value
        }

        data object RUS : Country() {
            override val name: String = "RUS"
            override val value: String = "RUS"
            override fun toString(): String = value
        }

        data object SAU : Country() {
            override val name: String = "SAU"
            override val value: String = "SAU"
            override fun toString(): String = value
        }
    }
}
