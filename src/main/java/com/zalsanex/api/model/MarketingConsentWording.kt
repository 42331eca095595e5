/*
 * Consent wording with an id and label, plus an optional note that defaults to null.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketingConsentWording(
    val id: String,
    val label: String,
    val note: String? = null
) : java.io.Serializable
