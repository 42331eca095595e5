/*
 * Says whether marketing consent is required, with optional wording that is null when omitted.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketingConsentRequiredResponse(
    val marketingConsentRequired: Boolean,
    val marketingConsentWording: MarketingConsentWording? = null
) : java.io.Serializable
