/*
 * Builds Uris from missing, scheme-relative or absolute strings, and appends fixed utm tracking
 * parameters to a Uri.
 */
package com.zalsanex.zalsanex.util

import android.net.Uri

class UrlUtil {
    companion object {
        fun parseUrlStringToUri(urlString: String?, defultUrl: String): Uri {
            return if (urlString.isNullOrBlank()) {
                Uri.parse(defultUrl)
            } else if (urlString.startsWith("//")) {
                // Scheme-relative url, use https
                Uri.parse("https:" + urlString)
            } else {
                Uri.parse(urlString)
            }
        }

        fun addJustwatchSource(uri: Uri): Uri {
            // Parameters are appended and never replaced, so calling this twice repeats both utm
            // parameters.
            val builder = uri.buildUpon()

            builder.appendQueryParameter("utm_source", "zalsanex")
            builder.appendQueryParameter("utm_medium", "Android")

            return builder.build()
        }
    }
}
