/*
 * Holds the fields of an account registration request, serializable both by kotlinx.serialization
 * and by Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding accepts input that leaves out any key.
 */
@Serializable
data class RegisterRequest (
    val username: String? = null,
    val password: String? = null,
    val emailAddress: String? = null,
    val captchaResponse: String? = null,
    val captchaType: String? = null,
    val optinMarketingEmails: Boolean? = null,
    val marketingConsentWordingId: String? = null,
    val acceptTermsOfUse: Boolean? = null
) : java.io.Serializable
