package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer

import java.net.URL

import kotlinx.serialization.Serializable

/**
 * country and url are required, while service may be absent and defaults to null.
 */
@Serializable
public class ProductionAvailability(
  public val service: Service? = null,
  public val country: Country,
  @Serializable(with = KURLSerializer::class)
  public val url: URL,
) : java.io.Serializable {
  /**
   * Country is a closed set of singleton objects, each read from and written to a string by
   * Country.Serializer instead of the default sealed-class form.
   */
  @Serializable(with = Country.Serializer::class)
  public sealed class Country : java.io.Serializable {
    /**
     * For every object shown, name and value hold the same three-letter code.
     */
    public abstract val name: String

    /**
     * toString returns this field, so string formatting gives the bare code, e.g. "ARG".
     */
    public abstract val `value`: String

    public companion object {
      /**
       * The list is not in alphabetical order (AGO is last, after TCD), so nothing should rely on
       * its order. Each new Country object must be added here too, or lookups through this list
       * will not see it.
       */
      private val entries: List<Country> = listOf(Country.AIA, Country.ARE, Country.ARG,
          Country.ARM, Country.ATG, Country.AUS, Country.AUT, Country.AZE, Country.BEL,
          Country.BFA, Country.BGR, Country.BHR, Country.BHS, Country.BLR, Country.BLZ,
          Country.BMU, Country.BOL, Country.BRA, Country.BRB, Country.BRN, Country.BWA,
          Country.CAN, Country.CHE, Country.CHL, Country.CHN, Country.COL, Country.CPV,
          Country.CRI, Country.CYM, Country.CYP, Country.CZE, Country.DEU, Country.DMA,
          Country.DNK, Country.DOM, Country.ECU, Country.EGY, Country.ESP, Country.EST,
          Country.FIN, Country.FJI, Country.FRA, Country.FSM, Country.GBR, Country.GHA,
          Country.GMB, Country.GNB, Country.GRC, Country.GRD, Country.GTM, Country.HKG,
          Country.HND, Country.HRV, Country.HUN, Country.IDN, Country.IND, Country.IRL,
          Country.ISR, Country.ITA, Country.ISL, Country.JOR, Country.JPN, Country.KAZ,
          Country.KEN, Country.KGZ, Country.KHM, Country.KNA, Country.KOR, Country.LAO,
          Country.LBN, Country.LKA, Country.LTU, Country.LUX, Country.LVA, Country.MAC,
          Country.MDA, Country.MEX, Country.MLT, Country.MNG, Country.MOZ, Country.MUS,
          Country.MYS, Country.NAM, Country.NER, Country.NGA, Country.NIC, Country.NLD,
          Country.NOR, Country.NPL, Country.NZL, Country.OMN, Country.PAN, Country.PER,
          Country.PHL, Country.PNG, Country.POL, Country.PRT, Country.PRY, Country.QAT,
          Country.ROU, Country.RUS, Country.SAU, Country.SGP, Country.SLV, Country.SVK,
          Country.SVN, Country.SWE, Country.SWZ, Country.THA, Country.TJK, Country.TKM,
          Country.TTO, Country.TUR, Country.TWN, Country.UGA, Country.UKR, Country.USA,
          Country.UZB, Country.VEN, Country.VGB, Country.VNM, Country.ZAF, Country.ZWE,
          Country.GUF, Country.YEM, Country.KWT, Country.LBY, Country.MAR, Country.DZA,
          Country.TUN, Country.GIB, Country.SMR, Country.MCO, Country.LIE, Country.URY,
          Country.JAM, Country.CIV, Country.GNQ, Country.GGY, Country.SRB, Country.PAK,
          Country.PYF, Country.LCA, Country.SYC, Country.IRQ, Country.TCA, Country.ZMB,
          Country.SEN, Country.TZA, Country.AND, Country.ALB, Country.BIH, Country.VAT,
          Country.AGO, Country.COD, Country.CMR, Country.CUB, Country.GUY, Country.MDG,
          Country.MKD, Country.MLI, Country.MNE, Country.MWI, Country.PSE, Country.TCD)
    }

    /** Angola */
    public object AGO : Country() {
      /**
       * This matches the object name and is kept in step with value.
       */
      public override val name: String = "AGO"

      public override val `value`: String = "AGO"

      public override fun toString(): String = `value`

      /**
       * Equality is by type, not by identity, so a second instance of this object (for example,
       * one produced by Java deserialization, since Country is java.io.Serializable) still equals
       * the singleton.
       */
      public override fun equals(other: Any?): Boolean = other is AGO

      /**
       * A fixed constant keeps the hash consistent with the type-based equals, so every instance
       * hashes alike within and across runs.
       */
      public override fun hashCode(): Int = 1870384530
    }

    /** Anguilla */
    public object AIA : Country() {
      public override val name: String = "AIA"

      public override val `value`: String = "AIA"

      public override fun toString(): String = `value`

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

      public override fun hashCode(): Int = 1870384925
    }
  }
}
