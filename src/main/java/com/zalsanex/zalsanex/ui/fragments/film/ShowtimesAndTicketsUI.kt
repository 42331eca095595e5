/*
 * Holds the optional tickets URL and nearby-session flag for the tickets row.
 */
package com.zalsanex.zalsanex.ui.fragments.film

data class ShowtimesAndTicketsUI(val url: String? = null, val nearbySessionsFound: Boolean? = null)
