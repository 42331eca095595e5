package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Body of PATCH me: only the fields that are set are sent (defaults are not encoded).
 * commentPolicy, posterMode and privacyPolicy carry the wire value, e.g. PosterMode.value.
 */
@Serializable
data class MemberSettingsUpdateRequest(
    val emailAddress: String? = null,
    val currentPassword: String? = null,
    val password: String? = null,
    val authenticationCode: String? = null,
    val givenName: String? = null,
    val familyName: String? = null,
    val pronoun: String? = null,
    val location: String? = null,
    val website: String? = null,
    val bioLbml: String? = null,
    val favoriteFilms: List<String>? = null,
    val commentPolicy: String? = null,
    val privacyPolicy: String? = null,
    val posterMode: String? = null,
    val emailWhenFollowed: Boolean? = null,
    val emailComments: Boolean? = null,
    val emailFromFollowedOnly: Boolean? = null,
    val emailNews: Boolean? = null,
    val emailShelfLife: Boolean? = null,
    val emailEditorial: Boolean? = null,
    val emailBestInShow: Boolean? = null,
    val emailRushes: Boolean? = null,
    val emailPartnerMessages: Boolean? = null,
    val emailAvailability: Boolean? = null,
    val emailRentAvailability: Boolean? = null,
    val emailBuyAvailability: Boolean? = null,
) : java.io.Serializable
