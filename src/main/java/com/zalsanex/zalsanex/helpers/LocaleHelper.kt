package com.zalsanex.zalsanex.helpers

import android.os.LocaleList
import java.util.Locale

object LocaleHelper {
    fun countryName(areaCode: String): String {
        // Matches the three-letter ISO 3166 alpha-3 code (e.g. "GBR") against every known
        // two-letter country; lastOrNull keeps the final match, or null if none matches.
        val matchedCountryName = Locale.getISOCountries().mapNotNull { countryCode ->
            val locale = Locale("", countryCode)
            if (locale.isO3Country == areaCode) {
                locale.displayCountry
            } else {
                null
            }
        }.lastOrNull()

        // Fallback when areaCode is not an alpha-3 code: a two-letter code such as "FR" is read
        // directly as the country part.
        val locale = Locale("", areaCode)
        return matchedCountryName ?: locale.displayName
    }

    /**
     * Retrieves the preferred language from the system settings in BCP 47 format.
     *
     * @return The language tag in BCP 47 format, or null if no language tag is available.
     */
    fun getPreferredLanguageBCP47(): String? {
        // The system's ordered language preferences; index 0 is the user's first choice.
        val locales = LocaleList.getDefault()
        // LocaleList.get returns null for an out-of-range index, so an empty list yields null
        // here.
        val firstLocale = locales[0]
        return firstLocale?.toLanguageTag()
    }

    /**
     * Retrieves the preferred language code (2 letter) from the system's locale list.
     *
     * This function accesses the default `LocaleList` provided by the system to obtain the first
     * locale in the list. If a valid locale is found, it returns the language code associated with
     * that locale, such as "en" for English or "fr" for French.
     *
     * @return The language code as a string, or `null` if no locale is available or if the system
     *         locale list is empty.
     */
    fun getPreferredLanguage2LetterCode(): String? {
        val locales = LocaleList.getDefault()
        val firstLocale = locales[0]
        return firstLocale?.language
    }

    /**
     * Determines if the user likely understands a language based on the provided language tag.
     *
     * This function checks if the user's preferred language list includes the language specified
     * by the provided BCP 47 language tag. It works by extracting the language part from the tag
     * and comparing it to languages in the user's preferred language list.
     *
     * @param languageTag A BCP 47 language tag (e.g., "en-US", "fr-FR").
     * @return `true` if the user likely understands the language; `false` otherwise.
     */
    fun canUserLikelyReadThisLanguage(languageTag: String?): Boolean {
        if (languageTag.isNullOrBlank()) return false

        // Only the language subtag is compared, so "en-US" and "en-GB" both match a preferred
        // "en-AU".
        val locale = Locale.forLanguageTag(languageTag)
        val languageCode = locale.language

        // An unparseable tag gives a locale with an empty language, which would otherwise match
        // nothing meaningful.
        if (languageCode.isBlank()) return false

        // Each index re-reads LocaleList.getDefault(); a change to system locales mid-loop could
        // make the size and entries disagree.
        val preferredLanguages = (0 until LocaleList.getDefault().size())
            .map { LocaleList.getDefault()[it] }

        if (preferredLanguages.isEmpty()) return false

        return preferredLanguages.any { it.language == languageCode }
    }

    /**
     * Retrieves the display name of a language based on the provided BCP 47 language tag.
     *
     * This function converts a BCP 47 language tag (e.g., "en-US", "fr-FR") into a Locale object,
     * and retrieves the display name of the language in the specified locale.
     *
     * @param languageTag A BCP 47 language tag.
     * @param displayLocale The locale to use for displaying the language name
     *     (defaults to the default locale of the app).
     * @return The display name of the language, or null if the language tag is blank or if the
     *     display name is not available.
     */
    fun displayNameForLanguage(
        languageTag: String?,
        displayLocale: Locale = Locale.getDefault(),
    ): String? {
        if (languageTag.isNullOrBlank()) return null

        return Locale.forLanguageTag(languageTag)
            .getDisplayName(displayLocale)
            .takeIf { it.isNotBlank() }
    }
}
