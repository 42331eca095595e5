/*
 * Models one availability record for a production: display text, icon and link URLs, a country, a
 * list of media types, a service code, classification text, and optional service and library
 * flags. The record works with both kotlinx serialization and java.io serialization. Country, Type
 * and Service each map a fixed set of string codes to singleton objects, with an Unknown holder
 * for any other string. Their serializers write only the object's value as a primitive string and
 * read it back through the companion valueOf. As a result, an unrecognised code decodes to Unknown
 * and re-encodes unchanged instead of failing. The URL fields are handled by KURLSerializer rather
 * than a default serializer.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer

import java.net.URL

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * Only service and inMemberLibrary have defaults (null), so a decoded payload may omit just those
 * two. Every other property has no default and must appear in the input, or kotlinx decoding fails
 * with a missing-field error. Parsing and writing of icon, largeIcon and url are delegated to
 * KURLSerializer. The types list keeps the order and duplicates of the incoming array, and any
 * element valueOf does not recognise becomes Type.Unknown rather than aborting the decode.
 */
@Serializable
data class ProductionAvailability(
    val service: Service? = null,
    val displayName: String,
    @Serializable(with = KURLSerializer::class) val icon: URL,
    @Serializable(with = KURLSerializer::class) val largeIcon: URL,
    val country: Country,
    val id: String,
    @Serializable(with = KURLSerializer::class) val url: URL,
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
     * Human-facing label of a country. Every named country object sets it to the same string as
     * value, and Unknown derives it from value, so within this hierarchy name and value never
     * differ.
     */
    public abstract val name: String

    /**
     * The wire form. Serializer writes exactly this string and valueOf matches it back, so each
     * object's value must equal the literal tested in its valueOf branch. For example, if ITA's
     * value became "ita", encoding ITA would write "ita", and decoding that would give
     * Unknown("ita") instead of ITA.
     */
    public abstract val `value`: String


        /**
         * Makes the text form of any country its bare code. This override is not final, so data
         * objects that do not redeclare toString get a generated one that prints their declared
         * object name, which is the same code here.
         */
        override fun toString(): String = value

        /**
         * Holds any code outside the known set, so decoding never fails on a country this model
         * lacks. As a data class it compares by value: two Unknown("XYZ") instances are equal.
         * However, Unknown("USA") built directly is not equal to the USA object, so canonical
         * instances come only from valueOf.
         */
        data class Unknown(
            override val value: String,
        ) : Country() {
            /**
             * Computed from value on each read, so the label of an unknown country is its raw
             * code; for example, Unknown("XYZ").name is "XYZ".
             */
            override val name: String
                get() = value

            /**
             * Declared in the body so the data class does not generate its own toString. Logging
             * an Unknown therefore shows only the raw code, not Unknown(value=...).
             */
            override fun toString(): String = value
        }

		/**
		 * Static lookup for country codes. When a country object is added, both entries and the
		 * when in valueOf have to be extended by hand, because nothing derives them from the
		 * declarations.
		 */
		public companion object {
			/**
			 * All named country objects in alphabetical code order, with Unknown excluded. The
			 * list is fixed, so codes that decode to Unknown never appear in it, and iterating it
			 * yields the canonical singletons.
			 */
			public val entries: List<ProductionAvailability.Country> = listOf(
				AGO, AIA, ALB, AND, ARE, ARG, ARM, ATG, AUS, AUT, AZE, BEL, BFA, BGR, BHR, BHS,
				BIH, BLR, BLZ, BMU, BOL, BRA, BRB, BRN, BWA, CAN, CHE, CHL, CHN, CIV, CMR, COD,
				COL, CPV, CRI, CUB, CYM, CYP, CZE, DEU, DMA, DNK, DOM, DZA, ECU, EGY, ESP, EST,
				FIN, FJI, FRA, FSM, GBR, GGY, GHA, GIB, GMB, GNB, GNQ, GRC, GRD, GTM, GUF, GUY,
				HKG, HND, HRV, HUN, IDN, IND, IRL, IRQ, ISL, ISR, ITA, JAM, JOR, JPN, KAZ, KEN,
				KGZ, KHM, KNA, KOR, KWT, LAO, LBN, LBY, LCA, LIE, LKA, LTU, LUX, LVA, MAC, MAR,
				MCO, MDA, MDG, MEX, MKD, MLI, MLT, MNE, MNG, MOZ, MUS, MWI, MYS, NAM, NER, NGA,
				NIC, NLD, NOR, NPL, NZL, OMN, PAK, PAN, PER, PHL, PNG, POL, PRT, PRY, PSE, PYF,
				QAT, ROU, RUS, SAU, SEN, SGP, SLV, SMR, SRB, SVK, SVN, SWE, SWZ, SYC, TCA, TCD,
				THA, TJK, TKM, TTO, TUN, TUR, TWN, TZA, UGA, UKR, URY, USA, UZB, VAT, VEN, VGB,
				VNM, YEM, ZAF, ZMB, ZWE
			)

			/**
			 * Returns the singleton for an exact code and never throws. For example, "DEU" returns
			 * the DEU object, while "deu" or " DEU" match no branch and come back as Unknown with
			 * that exact string. Serializer.deserialize sends every decoded country through here.
			 */
			public fun valueOf(value: String): ProductionAvailability.Country {
				// A when over string constants compares with equals, so no trimming or case
				// folding happens before the match; only the listed three-letter spellings reach a
				// named object.
				return when (value) {
					"AGO" -> AGO
					"AIA" -> AIA
					"ALB" -> ALB
					"AND" -> AND
					"ARE" -> ARE
					"ARG" -> ARG
					"ARM" -> ARM
					"ATG" -> ATG
					"AUS" -> AUS
					"AUT" -> AUT
					"AZE" -> AZE
					"BEL" -> BEL
					"BFA" -> BFA
					"BGR" -> BGR
					"BHR" -> BHR
					"BHS" -> BHS
					"BIH" -> BIH
					"BLR" -> BLR
					"BLZ" -> BLZ
					"BMU" -> BMU
					"BOL" -> BOL
					"BRA" -> BRA
					"BRB" -> BRB
					"BRN" -> BRN
					"BWA" -> BWA
					"CAN" -> CAN
					"CHE" -> CHE
					"CHL" -> CHL
					"CHN" -> CHN
					"CIV" -> CIV
					"CMR" -> CMR
					"COD" -> COD
					"COL" -> COL
					"CPV" -> CPV
					"CRI" -> CRI
					"CUB" -> CUB
					"CYM" -> CYM
					"CYP" -> CYP
					"CZE" -> CZE
					"DEU" -> DEU
					"DMA" -> DMA
					"DNK" -> DNK
					"DOM" -> DOM
					"DZA" -> DZA
					"ECU" -> ECU
					"EGY" -> EGY
					"ESP" -> ESP
					"EST" -> EST
					"FIN" -> FIN
					"FJI" -> FJI
					"FRA" -> FRA
					"FSM" -> FSM
					"GBR" -> GBR
					"GGY" -> GGY
					"GHA" -> GHA
					"GIB" -> GIB
					"GMB" -> GMB
					"GNB" -> GNB
					"GNQ" -> GNQ
					"GRC" -> GRC
					"GRD" -> GRD
					"GTM" -> GTM
					"GUF" -> GUF
					"GUY" -> GUY
					"HKG" -> HKG
					"HND" -> HND
					"HRV" -> HRV
					"HUN" -> HUN
					"IDN" -> IDN
					"IND" -> IND
					"IRL" -> IRL
					"IRQ" -> IRQ
					"ISL" -> ISL
					"ISR" -> ISR
					"ITA" -> ITA
					"JAM" -> JAM
					"JOR" -> JOR
					"JPN" -> JPN
					"KAZ" -> KAZ
					"KEN" -> KEN
					"KGZ" -> KGZ
					"KHM" -> KHM
					"KNA" -> KNA
					"KOR" -> KOR
					"KWT" -> KWT
					"LAO" -> LAO
					"LBN" -> LBN
					"LBY" -> LBY
					"LCA" -> LCA
					"LIE" -> LIE
					"LKA" -> LKA
					"LTU" -> LTU
					"LUX" -> LUX
					"LVA" -> LVA
					"MAC" -> MAC
					"MAR" -> MAR
					"MCO" -> MCO
					"MDA" -> MDA
					"MDG" -> MDG
					"MEX" -> MEX
					"MKD" -> MKD
					"MLI" -> MLI
					"MLT" -> MLT
					"MNE" -> MNE
					"MNG" -> MNG
					"MOZ" -> MOZ
					"MUS" -> MUS
					"MWI" -> MWI
					"MYS" -> MYS
					"NAM" -> NAM
					"NER" -> NER
					"NGA" -> NGA
					"NIC" -> NIC
					"NLD" -> NLD
					"NOR" -> NOR
					"NPL" -> NPL
					"NZL" -> NZL
					"OMN" -> OMN
					"PAK" -> PAK
					"PAN" -> PAN
					"PER" -> PER
					"PHL" -> PHL
					"PNG" -> PNG
					"POL" -> POL
					"PRT" -> PRT
					"PRY" -> PRY
					"PSE" -> PSE
					"PYF" -> PYF
					"QAT" -> QAT
					"ROU" -> ROU
					"RUS" -> RUS
					"SAU" -> SAU
					"SEN" -> SEN
					"SGP" -> SGP
					"SLV" -> SLV
					"SMR" -> SMR
					"SRB" -> SRB
					"SVK" -> SVK
					"SVN" -> SVN
					"SWE" -> SWE
					"SWZ" -> SWZ
					"SYC" -> SYC
					"TCA" -> TCA
					"TCD" -> TCD
					"THA" -> THA
					"TJK" -> TJK
					"TKM" -> TKM
					"TTO" -> TTO
					"TUN" -> TUN
					"TUR" -> TUR
					"TWN" -> TWN
					"TZA" -> TZA
					"UGA" -> UGA
					"UKR" -> UKR
					"URY" -> URY
					"USA" -> USA
					"UZB" -> UZB
					"VAT" -> VAT
					"VEN" -> VEN
					"VGB" -> VGB
					"VNM" -> VNM
					"YEM" -> YEM
					"ZAF" -> ZAF
					"ZMB" -> ZMB
					"ZWE" -> ZWE
					// Codes without a known country keep their raw value.
					else -> Unknown(value)
				}
			}
		}

    /** Angola */
    public object AGO : Country() {
      /**
       * These first country objects are plain objects rather than data objects, so each spells out
       * its own members. name and value still hold the same code, like every other country.
       */
      public override val name: String = "AGO"

      /**
       * Serializer emits this exact string for AGO, and the "AGO" branch in valueOf maps it back
       * to this object, so the two literals must stay identical.
       */
      public override val `value`: String = "AGO"

      /**
       * Repeats the base behaviour explicitly, so printing AGO yields "AGO".
       */
      public override fun toString(): String = `value`

      /**
       * Equality is decided by type, not identity. Any AGO instance, including one rebuilt by
       * java.io deserialization, therefore compares equal to this one.
       */
      public override fun equals(other: Any?): Boolean = other is AGO

      /**
       * A fixed constant keeps hashCode consistent with the type-based equals: every AGO instance
       * hashes alike, which is what hash maps and sets need.
       */
      public override fun hashCode(): Int = 1870384530
    }

    /** Anguilla */
    public object AIA : Country() {
      public override val name: String = "AIA"

      public override val `value`: String = "AIA"

      public override fun toString(): String = `value`

      /**
       * Same pattern as AGO: equality by type, plus a fixed hash constant specific to this object.
       */
      public override fun equals(other: Any?): Boolean = other is AIA

      public override fun hashCode(): Int = 1870384578
    }

    /** Albania */
    public object ALB : Country() {
      public override val name: String = "ALB"

      public override val `value`: String = "ALB"

      public override fun toString(): String = `value`

      public override fun equals(other: Any?): Boolean = other is ALB

      public override fun hashCode(): Int = 1870384672
    }

    /** Andorra */
    public object AND : Country() {
      public override val name: String = "AND"

      public override val `value`: String = "AND"

      public override fun toString(): String = `value`

      public override fun equals(other: Any?): Boolean = other is AND

      public override fun hashCode(): Int = 1870384736
    }

    /** United Arab Emirates */
    public object ARE : Country() {
      public override val name: String = "ARE"

      public override val `value`: String = "ARE"

      public override fun toString(): String = `value`

      public override fun equals(other: Any?): Boolean = other is ARE

      public override fun hashCode(): Int = 1870384861
    }

    /** Argentina */
    public object ARG : Country() {
      public override val name: String = "ARG"

      public override val `value`: String = "ARG"

      public override fun toString(): String = `value`

      public override fun equals(other: Any?): Boolean = other is ARG

      public override fun hashCode(): Int = 1870384863
    }

    /** Armenia */
    public object ARM : Country() {
      public override val name: String = "ARM"

      public override val `value`: String = "ARM"

      public override fun toString(): String = `value`

      public override fun equals(other: Any?): Boolean = other is ARM

      public override fun hashCode(): Int = 1870384869
    }

    /** Antigua And Barbuda */
    public object ATG : Country() {
      public override val name: String = "ATG"

      public override val `value`: String = "ATG"

      public override fun toString(): String = `value`

      public override fun equals(other: Any?): Boolean = other is ATG

      /**
       * Each plain object here uses its own constant. Even if two countries shared a hash, they
       * would still compare unequal, because each equals checks its own type.
       */
      public override fun hashCode(): Int = 1870384925
    }

        // Codes listed in entries and valueOf that had no object of their own.
        data object AUS : Country() { override val value: String get() = "AUS"; override val name: String get() = value }
        /**
         * This compact group uses getter-only overrides, so value returns the same literal on
         * every read and name simply forwards to value. Their equals, hashCode and toString come
         * from the data object. Its toString prints the declared object name, which matches value.
         */
        data object AUT : Country() { override val value: String get() = "AUT"; override val name: String get() = value }
        data object AZE : Country() { override val value: String get() = "AZE"; override val name: String get() = value }
        data object BEL : Country() { override val value: String get() = "BEL"; override val name: String get() = value }
        data object BFA : Country() { override val value: String get() = "BFA"; override val name: String get() = value }
        data object BGR : Country() { override val value: String get() = "BGR"; override val name: String get() = value }
        data object BHR : Country() { override val value: String get() = "BHR"; override val name: String get() = value }
        data object BHS : Country() { override val value: String get() = "BHS"; override val name: String get() = value }
        data object BIH : Country() { override val value: String get() = "BIH"; override val name: String get() = value }
        data object BLR : Country() { override val value: String get() = "BLR"; override val name: String get() = value }
        data object BLZ : Country() { override val value: String get() = "BLZ"; override val name: String get() = value }
        data object BMU : Country() { override val value: String get() = "BMU"; override val name: String get() = value }
        data object BOL : Country() { override val value: String get() = "BOL"; override val name: String get() = value }
        data object BRA : Country() { override val value: String get() = "BRA"; override val name: String get() = value }
        data object BRB : Country() { override val value: String get() = "BRB"; override val name: String get() = value }
        data object BRN : Country() { override val value: String get() = "BRN"; override val name: String get() = value }
        data object BWA : Country() { override val value: String get() = "BWA"; override val name: String get() = value }
        data object CAN : Country() { override val value: String get() = "CAN"; override val name: String get() = value }
        data object CHE : Country() { override val value: String get() = "CHE"; override val name: String get() = value }
        data object CHL : Country() { override val value: String get() = "CHL"; override val name: String get() = value }
        data object CHN : Country() { override val value: String get() = "CHN"; override val name: String get() = value }
        data object CIV : Country() { override val value: String get() = "CIV"; override val name: String get() = value }
        data object CMR : Country() { override val value: String get() = "CMR"; override val name: String get() = value }
        data object COD : Country() { override val value: String get() = "COD"; override val name: String get() = value }
        data object COL : Country() { override val value: String get() = "COL"; override val name: String get() = value }
        data object CPV : Country() { override val value: String get() = "CPV"; override val name: String get() = value }
        data object CRI : Country() { override val value: String get() = "CRI"; override val name: String get() = value }
        data object CUB : Country() { override val value: String get() = "CUB"; override val name: String get() = value }
        data object CYM : Country() { override val value: String get() = "CYM"; override val name: String get() = value }
        data object CYP : Country() { override val value: String get() = "CYP"; override val name: String get() = value }
        /**
         * Declaration order does not follow the alphabet here; CZE to DZA are declared further
         * down. This has no effect, because entries and valueOf refer to each object by name, and
         * only entries fixes the listing order.
         */
        data object ECU : Country() { override val value: String get() = "ECU"; override val name: String get() = value }
        data object EGY : Country() { override val value: String get() = "EGY"; override val name: String get() = value }
        data object ESP : Country() { override val value: String get() = "ESP"; override val name: String get() = value }
        data object EST : Country() { override val value: String get() = "EST"; override val name: String get() = value }
        data object FIN : Country() { override val value: String get() = "FIN"; override val name: String get() = value }
        data object FJI : Country() { override val value: String get() = "FJI"; override val name: String get() = value }
        data object FRA : Country() { override val value: String get() = "FRA"; override val name: String get() = value }
        data object FSM : Country() { override val value: String get() = "FSM"; override val name: String get() = value }
        data object GBR : Country() { override val value: String get() = "GBR"; override val name: String get() = value }
        data object GGY : Country() { override val value: String get() = "GGY"; override val name: String get() = value }
        data object GHA : Country() { override val value: String get() = "GHA"; override val name: String get() = value }
        data object GIB : Country() { override val value: String get() = "GIB"; override val name: String get() = value }
        data object GMB : Country() { override val value: String get() = "GMB"; override val name: String get() = value }
        data object GNB : Country() { override val value: String get() = "GNB"; override val name: String get() = value }
        data object GNQ : Country() { override val value: String get() = "GNQ"; override val name: String get() = value }
        data object GRC : Country() { override val value: String get() = "GRC"; override val name: String get() = value }
        data object GRD : Country() { override val value: String get() = "GRD"; override val name: String get() = value }
        data object GTM : Country() { override val value: String get() = "GTM"; override val name: String get() = value }
        data object GUF : Country() { override val value: String get() = "GUF"; override val name: String get() = value }
        data object GUY : Country() { override val value: String get() = "GUY"; override val name: String get() = value }
        data object HKG : Country() { override val value: String get() = "HKG"; override val name: String get() = value }
        data object HND : Country() { override val value: String get() = "HND"; override val name: String get() = value }
        data object HRV : Country() { override val value: String get() = "HRV"; override val name: String get() = value }
        data object HUN : Country() { override val value: String get() = "HUN"; override val name: String get() = value }
        data object IDN : Country() { override val value: String get() = "IDN"; override val name: String get() = value }
        data object IND : Country() { override val value: String get() = "IND"; override val name: String get() = value }
        data object IRL : Country() { override val value: String get() = "IRL"; override val name: String get() = value }
        data object IRQ : Country() { override val value: String get() = "IRQ"; override val name: String get() = value }
        data object ISL : Country() { override val value: String get() = "ISL"; override val name: String get() = value }


		/**
		 * From here on, objects store name and value in fields set once at initialisation and
		 * redeclare toString to return value. Being data objects, they keep a generated equals and
		 * hashCode, which match the singletons that valueOf returns.
		 */
		public data object CZE : ProductionAvailability.Country() {
			override val name: String = "CZE"
			override val value: String = "CZE"

			override fun toString(): String {
				return value
			}
		}

		public data object DEU : ProductionAvailability.Country() {
			override val name: String = "DEU"
			override val value: String = "DEU"

			override fun toString(): String {
				return value
			}
		}

		public data object DMA : ProductionAvailability.Country() {
			override val name: String = "DMA"
			override val value: String = "DMA"

			override fun toString(): String {
				return value
			}
		}

		public data object DNK : ProductionAvailability.Country() {
			override val name: String = "DNK"
			override val value: String = "DNK"

			override fun toString(): String {
				return value
			}
		}

		public data object DOM : ProductionAvailability.Country() {
			override val name: String = "DOM"
			override val value: String = "DOM"

			override fun toString(): String {
				return value
			}
		}

		public data object DZA : ProductionAvailability.Country() {
			override val name: String = "DZA"
			override val value: String = "DZA"

			override fun toString(): String {
				return value
			}
		}


    /**
     * Same stored-field shape as the CZE group, only indented differently; name is kept equal to
     * value like every other country object.
     */
    data object ISR : Country() {
      override val name: String = "ISR"
      override val value: String = "ISR"
      override fun toString(): String = value
    }

    data object ITA : Country() {
      override val name: String = "ITA"
      override val value: String = "ITA"
      override fun toString(): String = value
    }

    data object JAM : Country() {
      override val name: String = "JAM"
      override val value: String = "JAM"
      override fun toString(): String = value
    }

    data object JOR : Country() {
      override val name: String = "JOR"
      override val value: String = "JOR"
      override fun toString(): String = value
    }

    data object JPN : Country() {
      override val name: String = "JPN"
      override val value: String = "JPN"
      override fun toString(): String = value
    }

    data object KAZ : Country() {
      override val name: String = "KAZ"
      override val value: String = "KAZ"
      override fun toString(): String = value
    }

    data object KEN : Country() {
      override val name: String = "KEN"
      override val value: String = "KEN"
      override fun toString(): String = value
    }

    data object KGZ : Country() {
      override val name: String = "KGZ"
      override val value: String = "KGZ"
      override fun toString(): String = value
    }

    data object KHM : Country() {
      override val name: String = "KHM"
      override val value: String = "KHM"
      override fun toString(): String = value
    }

    data object KNA : Country() {
      override val name: String = "KNA"
      override val value: String = "KNA"
      override fun toString(): String = value
    }

    data object KOR : Country() {
      override val name: String = "KOR"
      override val value: String = "KOR"
      override fun toString(): String = value
    }

    data object KWT : Country() {
      override val name: String = "KWT"
      override val value: String = "KWT"
      override fun toString(): String = value
    }

    data object LAO : Country() {
      override val name: String = "LAO"
      override val value: String = "LAO"
      override fun toString(): String = value
    }

    data object LBN : Country() {
      override val name: String = "LBN"
      override val value: String = "LBN"
      override fun toString(): String = value
    }

    data object LBY : Country() {
      override val name: String = "LBY"
      override val value: String = "LBY"
      override fun toString(): String = value
    }

    data object LCA : Country() {
      override val name: String = "LCA"
      override val value: String = "LCA"
      override fun toString(): String = value
    }

    data object LIE : Country() {
      override val name: String = "LIE"
      override val value: String = "LIE"
      override fun toString(): String = value
    }

    data object LKA : Country() {
      override val name: String = "LKA"
      override val value: String = "LKA"
      override fun toString(): String = value
    }

    data object LTU : Country() {
      override val name: String = "LTU"
      override val value: String = "LTU"
      override fun toString(): String = value
    }

    data object LUX : Country() {
      override val name: String = "LUX"
      override val value: String = "LUX"
      override fun toString(): String = value
    }

    data object LVA : Country() {
      override val name: String = "LVA"
      override val value: String = "LVA"
      override fun toString(): String = value
    }

    data object MAC : Country() {
      override val name: String = "MAC"
      override val value: String = "MAC"
      override fun toString(): String = value
    }

    data object MAR : Country() {
      override val name: String = "MAR"
      override val value: String = "MAR"
      override fun toString(): String = value
    }

    data object MCO : Country() {
      override val name: String = "MCO"
      override val value: String = "MCO"
      override fun toString(): String = value
    }

    data object MDA : Country() {
      override val name: String = "MDA"
      override val value: String = "MDA"
      override fun toString(): String = value
    }

    data object MDG : Country() {
      override val name: String = "MDG"
      override val value: String = "MDG"
      override fun toString(): String = value
    }

    data object MEX : Country() {
      override val name: String = "MEX"
      override val value: String = "MEX"
      override fun toString(): String = value
    }

    data object MKD : Country() {
      override val name: String = "MKD"
      override val value: String = "MKD"
      override fun toString(): String = value
    }

    data object MLI : Country() {
      override val name: String = "MLI"
      override val value: String = "MLI"
      override fun toString(): String = value
    }

        /**
         * The deeper indentation does not change nesting. These objects are still direct
         * subclasses of Country, as the Country() supertype call shows.
         */
        data object MLT : Country() {
            override val name: String = "MLT"
            override val value: String = "MLT"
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
        /**
         * Getter-only style again, covering SEN through UZB. Behaviour matches the AUS group: the
         * literal is returned on each read, and name forwards to value.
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
             * The fully qualified kotlin.String here is the same String used elsewhere. This last
             * group, VAT to ZWE, stores value and name like the CZE group.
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
        /**
         * Applied to every Country through the annotation on the sealed class. Because it writes
         * the value string and reads through valueOf, the encoded form is a bare code such as
         * "FRA". It is not the polymorphic object-with-discriminator form kotlinx uses for sealed
         * classes by default.
         */
        object Serializer : KSerializer<Country>, java.io.Serializable {
            /**
             * Declared as a STRING primitive so formats treat a country as a plain string. Each of
             * the three serializers in this model uses its own serial name.
             */
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                "com.zalsanex.api.model.ProductionAvailability.CountrySerializer",
                PrimitiveKind.STRING,
            )

            /**
             * For Unknown this writes the stored raw code, so a code that decoded to Unknown
             * re-encodes exactly as it was received.
             */
            override fun serialize(encoder: Encoder, value: Country) {
                encoder.encodeString(value.value)
            }

            /**
             * decodeString fails only when the input is not a string; any string succeeds. For
             * example, "GBR" gives the GBR object, while "XKX" gives Unknown("XKX").
             */
            override fun deserialize(decoder: Decoder): Country = Companion.valueOf(decoder.decodeString())
        }
    }
    /**
     * media type
     *
     * Values: cinema,stream,buy,rent
     */

    @Serializable(with = Type.Serializer::class)
    
    sealed class Type(): java.io.Serializable {
        
            /**
             * Here value is the lowercase wire form and name the capitalised label, so the two
             * differ, unlike in Country. Code that needs the encoded string must read value or
             * toString, not name.
             */
            data object Cinema : Type() {
                override val value: kotlin.String = "cinema"
                override val name: kotlin.String = "Cinema"
                override fun toString(): kotlin.String = value
            }

            /**
             * As with Cinema, value "stream" is what is encoded and matched, while "Stream" is
             * only the label.
             */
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
             * Catches any media type string outside the four known ones. Matching is exact, so
             * "Cinema" with a capital letter lands here rather than on the Cinema object.
             */
            data class Unknown(override val value: kotlin.String) : Type() {
                
                /**
                 * Set once at construction from value, so an unknown type's label is its raw
                 * string.
                 */
                override val name: kotlin.String = value
                /**
                 * Declared in the body so the data class does not generate Unknown(value=...). As
                 * a result, toString equals the wire form for every Type.
                 */
                override fun toString(): kotlin.String = value
            }

        /**
         * Label; for the known types it is the capitalised object name, and for Unknown it is the
         * raw string.
         */
        abstract val name: kotlin.String

        /**
         * Wire string, matched by valueOf and written by Serializer. Changing one of these
         * literals without the matching when branch breaks round-tripping for that type.
         */
        abstract val value: kotlin.String

        companion object {
            /**
             * The order is Rent, Cinema, Buy, Stream, which differs from both the declaration
             * order and the KDoc list; code that iterates entries sees this order. Unknown values
             * are never included.
             */
            val entries: kotlin.collections.List<Type> = listOf(Rent, Cinema, Buy, Stream)

            // Values without a known media type are kept as Unknown
            fun valueOf(value: kotlin.String): Type {
                // Exact string comparison: "rent" gives Rent, while "Rent" or "RENT" give Unknown
                // carrying that spelling.
                return when (value) {
                    "cinema" -> Cinema
                    "stream" -> Stream
                    "buy" -> Buy
                    "rent" -> Rent
                    else -> Unknown(value)
                }
            }
        }

            /**
             * Uses the same string-in, string-out scheme as Country.Serializer. The types property
             * is therefore encoded as a list of plain strings such as ["stream","rent"].
             */
            object Serializer : KSerializer<Type>, java.io.Serializable {
            /**
             * A STRING primitive descriptor with its own serial name, distinct from the Country
             * and Service serializers.
             */
            override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ProductionAvailability.TypeSerializer", PrimitiveKind.STRING)

            /**
             * Writes value, so Stream goes out as "stream", not as its name "Stream".
             */
            override fun serialize(encoder: Encoder, value: Type) {
            encoder.encodeString(value.value)
            }

            /**
             * Accepts any decoded string. A misspelled or unfamiliar media type becomes Unknown
             * rather than raising an error.
             */
            override fun deserialize(decoder: Decoder): Type {
            return Type.valueOf(decoder.decodeString())
            }
            }

    }


    /**
     * The service property is nullable and defaults to null. A missing or null service is handled
     * by the nullable wrapper kotlinx puts around this serializer, so serialize and deserialize
     * only ever see a real Service.
     */
    @Serializable(with = Service.Serializer::class)
    
    sealed class Service() : java.io.Serializable {
        
        /**
         * Label. It matches value for every known service except ITunes, where the case differs.
         */
        abstract val name: kotlin.String
        
        /**
         * Wire string written by Serializer and matched by valueOf.
         */
        abstract val value: kotlin.String
        

        
    data object Amazon : Service() {
        override val value: kotlin.String = "Amazon"
        override fun toString(): kotlin.String = value
        override val name: kotlin.String = "Amazon"
    }

        
    /**
     * AmazonPrime and AmazonVideo are separate codes from Amazon. valueOf matches whole strings,
     * so no prefix matching merges them into Amazon.
     */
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
     * value is "iTunes" with a lowercase i, while name is "ITunes". valueOf matches only "iTunes",
     * so feeding the label back in, as in valueOf("ITunes"), yields Unknown("ITunes") rather than
     * this object.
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
         * Fallback for any service string outside the five known ones. As a data class it compares
         * by value, so Unknown("X") equals another Unknown("X") but never a named service.
         */
        data class Unknown(override val value: kotlin.String) : Service() {
            
            /**
             * Stored at construction from value, so an unknown service's label and toString are
             * both its raw string. The explicit toString also prevents the data class from
             * generating Unknown(value=...).
             */
            override val name: kotlin.String = value
            override fun toString(): kotlin.String = value
        }
        

        companion object {
            /**
             * Lists the five known services in an order different from their declaration order.
             * Unknown is excluded.
             */
            val entries: kotlin.collections.List<Service> = listOf(Amazon, AmazonVideo, AmazonPrime, ITunes, Netflix)

            /**
             * Exact, case-sensitive match on the wire string. For example, "Netflix" gives
             * Netflix, while "netflix" gives Unknown("netflix"). It never throws.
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

        /**
         * Encodes a service as its bare value string and decodes through valueOf, matching the
         * Country and Type serializers.
         */
        object Serializer : KSerializer<Service>, java.io.Serializable {
            override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ProductionAvailability.ServiceSerializer", PrimitiveKind.STRING)

            /**
             * Unknown writes back its stored string, so unrecognised services round-trip
             * unchanged.
             */
            override fun serialize(encoder: Encoder, value: Service) {
            encoder.encodeString(value.value)
            }

            /**
             * Any string decodes successfully; only a non-string input makes decodeString fail.
             */
            override fun deserialize(decoder: Decoder): Service {
            return Service.valueOf(decoder.decodeString())
            }
            }
    }
}
