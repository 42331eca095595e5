package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Marked Serializable for kotlinx and also java.io.Serializable, so instances can go through both
 * serialization paths.
 */
@Serializable
public class ProductionAvailability : java.io.Serializable {
	/**
	 * Goes through a custom serializer rather than the generated sealed-class one, so each country
	 * is read and written as its bare code string. valueOf resolves the string back to a
	 * singleton.
	 */
	@Serializable(with = ProductionAvailability.Country.Serializer::class)
	public sealed class Country : java.io.Serializable {
		/**
		 * Each code is a data object, so equality and hashing are by type and one instance exists
		 * per code. Comparing with == or matching in a when is therefore reliable.
		 */
		public data object AGO : ProductionAvailability.Country() {
			override val name: String = "AGO"
			/**
			 * Has to match the string in valueOf exactly. A mismatch would make a value fail to
			 * come back as the same object after a round trip.
			 */
			override val value: String = "AGO"

			/**
			 * Returns the raw code, for example "AGO", rather than the data object's default
			 * rendering. String templates and logs then show the code as the server sent it.
			 */
			override fun toString(): String {
				return value
			}
		}

		public data object AIA : ProductionAvailability.Country() {
			override val name: String = "AIA"
			override val value: String = "AIA"

			override fun toString(): String {
				return value
			}
		}

		public data object ALB : ProductionAvailability.Country() {
			override val name: String = "ALB"
			override val value: String = "ALB"

			override fun toString(): String {
				return value
			}
		}

		public data object AND : ProductionAvailability.Country() {
			override val name: String = "AND"
			override val value: String = "AND"

			override fun toString(): String {
				return value
			}
		}

		public data object ARE : ProductionAvailability.Country() {
			override val name: String = "ARE"
			override val value: String = "ARE"

			override fun toString(): String {
				return value
			}
		}

		public data object ARG : ProductionAvailability.Country() {
			override val name: String = "ARG"
			override val value: String = "ARG"

			override fun toString(): String {
				return value
			}
		}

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

		public companion object {
			/**
			 * Lists the known codes in alphabetical order. Unknown values never appear here, so
			 * iterating this list gives only fixed codes. When a code is added, it needs an
			 * object, an entry here and a branch in valueOf, or the three will disagree.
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
			 * Maps a wire string to its singleton by exact, case-sensitive match, so "ago" or "
			 * AGO" falls through to Unknown rather than AGO. It never throws, which lets a new
			 * code from the server decode without failing the whole response.
			 */
			public fun valueOf(value: String): ProductionAvailability.Country {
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
	}
}
