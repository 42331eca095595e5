package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Account preference for sale and sharing of data.
 * @param accountOptOut True when the account opts out.
 * @param effectiveOptOut True when the opt-out is in effect.
 * @param globalPrivacyControl True when Global Privacy Control applies.
 * @param revision Revision of the choice.
 * @param wordingId Key identifying the wording.
 * @param label Label text for the wording.
 * @param note Explanation text for the wording.
 */
@Serializable
public data class SaleSharingChoiceResponse(
    val accountOptOut: Boolean,
    val effectiveOptOut: Boolean,
    val globalPrivacyControl: Boolean,
    val revision: String,
    val wordingId: String,
    val label: String,
    val note: String,
) : java.io.Serializable
