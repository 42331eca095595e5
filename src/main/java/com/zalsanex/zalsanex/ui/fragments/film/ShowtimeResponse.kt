package com.zalsanex.zalsanex.ui.fragments.film

import kotlinx.serialization.Serializable

/**
 * Body of the nearby-showtimes check: success says whether showtimes exist nearby; widgetUrl, when
 * present, is passed on to the tickets link.
 */
@Serializable
data class ShowtimeResponse(
    val success: Boolean = false,
    val widgetUrl: String? = null
)
