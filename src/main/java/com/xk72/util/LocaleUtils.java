/*
 * Converts country codes between two-letter ISO and three-letter ISO3 forms using one map built at
 * class load from the JDK's country list. Each upper-cased code maps to its counterpart, so both
 * directions share the map.
 */
package com.xk72.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {
    static Map<String, String> countryCodeMapping = new HashMap<String, String>();

    static {
        for (String s : Locale.getISOCountries()) {
            Locale lc = new Locale("", s);
            String lcCode = lc.getISO3Country();
            // Two- and three-letter keys never collide because their lengths differ.
            countryCodeMapping.put(s.toUpperCase(), lcCode);
            countryCodeMapping.put(lcCode.toUpperCase(), s);
        }
    }

    public static String isoCountryToISO3Country(String iso2CountryCode) {
        // The length check stops a three-letter code from returning its two-letter form here;
        // lookup upper-cases input, so "us" works, and unknown codes throw.
        if (iso2CountryCode.length() != 2)
            throw new IllegalArgumentException(iso2CountryCode);
        String mapped = countryCodeMapping.get(iso2CountryCode.toUpperCase());
        if (mapped == null)
            throw new IllegalArgumentException(iso2CountryCode);
        return mapped;
    }

    public static String iso3CountryToISOCountry(String iso3CountryCode) {
        if (iso3CountryCode.length() != 3)
            throw new IllegalArgumentException(iso3CountryCode);
        String mapped = countryCodeMapping.get(iso3CountryCode.toUpperCase());
        if (mapped == null)
            throw new IllegalArgumentException(iso3CountryCode);
        return mapped;
    }
}
