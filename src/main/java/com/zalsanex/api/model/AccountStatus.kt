/*
 * Maps account status strings to a closed set of cases without losing unrecognized ones. valueOf
 * turns text into Active, Memorialized or an Unknown that keeps the raw string. The Serializer
 * writes each case as its value string and reads back through valueOf, so any string the server
 * sends survives a decode and re-encode unchanged.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/** Enum for AccountStatus.
 *
 * Possible values:
 *   * Active = Active
 *   * Memorialized = Memorialized
 *   * Unknown = Unknown value received from server
 *
 */
@Serializable(AccountStatus.Serializer::class)
sealed class AccountStatus : java.io.Serializable {
    /**
     * For every case, including Unknown, name equals value.
     */
    abstract val name: String
    abstract val value: String
    data object Active: AccountStatus() { override val name = "Active" ; override val value = "Active" ; override fun toString() = value }
    data object Memorialized: AccountStatus() { override val name = "Memorialized" ; override val value = "Memorialized" ; override fun toString() = value }
    /**
     * Catches every other string. For example, "Suspended" decodes to Unknown("Suspended") and
     * encodes back as "Suspended". Being a data class, two Unknowns with the same text compare
     * equal.
     */
    data class Unknown(override val value: String): AccountStatus() { override val name = value; override fun toString() = value }

    object Serializer: KSerializer<AccountStatus>, java.io.Serializable {
        override val descriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.AccountStatusSerializer",
            PrimitiveKind.STRING
        )
        override fun serialize(encoder: Encoder, value: AccountStatus) = encoder.encodeString(value.value)
        override fun deserialize(decoder: Decoder): AccountStatus = valueOf(decoder.decodeString())
    }

    companion object {
        /**
         * Holds only the two fixed cases, because Unknown has no single value to list.
         */
        val entries: List<AccountStatus> = listOf(
            Active, Memorialized)
        /**
         * Matching is exact and case-sensitive, so "active" gives Unknown("active"), not Active.
         */
        fun valueOf(value: String): AccountStatus = when(value) {
            "Active" -> Active
            "Memorialized" -> Memorialized
            else -> Unknown(value)
        }
    }
}
