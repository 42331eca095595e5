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
    val pushNotificationsForNewFollowers: Boolean? = null,
    val pushNotificationsForComments: Boolean? = null,
    val pushNotificationsForReviewLikes: Boolean? = null,
    val pushNotificationsForListLikes: Boolean? = null,
    val pushNotificationsForAvailability: Boolean? = null,
    val pushNotificationsForRentAvailability: Boolean? = null,
    val pushNotificationsForBuyAvailability: Boolean? = null,
    val pushNotificationsForVideoStoreAvailability: Boolean? = null,
    val pushNotificationsForVideoStoreRentalExpiry: Boolean? = null,
    val pushNotificationsForGeneralAnnouncements: Boolean? = null,
    val pushNotificationsForPartnerMessages: Boolean? = null,
    val pushNotificationsForEditorialContent: Boolean? = null,
    val emailCallSheet: Boolean? = null,
    val emailVideoStoreAvailability: Boolean? = null,
    val emailVideoStoreRentalExpiry: Boolean? = null,
) : java.io.Serializable
