package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

/**
 * Represents a country.
 *
 * @property code The country's code.
 * @property name The country's name.
 * @property flagUrl The URL to the flag of the country, if any.
 */
@Serializable data class Country(val code: String, val name: String, @Serializable(with = KURLSerializer::class) val flagUrl: URL? = null): java.io.Serializable
