package com.zalsanex.zalsanex.api.extensions

/** The store country (ISO 3166 alpha-3 code) and where it was read from. */
internal data class StoreRegion(val countryCodeIso3: String, val source: Source) {
    /**
     * Returns the ISO3 value unchanged: three letters, not a two-letter code.
     */
    val countryCode: String get() = countryCodeIso3
}

internal enum class Source { GOOGLE_BILLING }
