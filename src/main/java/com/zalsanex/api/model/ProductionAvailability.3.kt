package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Implements java.io.Serializable alongside the kotlinx annotation so instances can also travel
 * through Java serialization, such as in an Android Bundle.
 */
@Serializable
class ProductionAvailability : java.io.Serializable {

  /**
   * Uses a custom serializer rather than the generated one, so the wire form is whatever
   * Country.Serializer reads and writes; the shown objects only promise that value holds the
   * string each case is encoded as.
   */
  @Serializable(with = Country.Serializer::class)
  sealed class Country : java.io.Serializable {

    /**
     * Each case keeps name, value and toString identical, so logging or string interpolation
     * yields the same code that is sent over the wire; a new case should repeat all three with one
     * string.
     */
    data object ISR : Country() {
      override val name: String = "ISR"
      override val value: String = "ISR"
      /**
       * Overrides the data object default, which would print the object name; here it returns
       * value, which matters only if a case's name and value ever differ.
       */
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
  }
}
