/*
 * Holds the signed-in member's account as decoded from JSON: a required member plus account
 * settings, notification preferences and feature flags. Every property but member is nullable with
 * a null default, so a key missing from the payload decodes to null, meaning "not reported" as
 * distinct from false. The nested Capability type decodes each capability string through its own
 * Serializer and valueOf. An unfamiliar capability string therefore becomes Capability.Unknown
 * instead of failing the decode of the whole account. Boolean flags such as
 * canSeeStoryLikesComments and the capability with the same name are separate properties, and
 * nothing here derives one from the other.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * The signed-in member's account: the member, account settings and capabilities.
 */
@Serializable
data class MemberAccount(
    val member: Member,
    val emailAddress: String? = null,
    val emailAddressValidated: Boolean? = null,
    val twoFactorAuthenticationEnabled: Boolean? = null,
    val emailComments: Boolean? = null,
    val pushNotificationsForComments: Boolean? = null,
    val membershipDaysRemaining: Long? = null,
    val posterMode: PosterMode? = null,
    val posterModeOptions: List<PosterMode>? = null,
    val showCustomPostersAds: Boolean? = null,
    val canHaveCustomPosters: Boolean? = null,
    val subscriptionType: String? = null,
    val capabilities: List<Capability>? = null,
    val commentPolicy: CommentPolicy? = null,
    val privacyPolicy: PrivacyPolicy? = null,
    val canCloneLists: Boolean? = null,
    val canFilterActivity: Boolean? = null,
    val canViewListStats: Boolean? = null,
    val canSeePrivateViewings: Boolean? = null,
    val canSeeStoryLikesComments: Boolean? = null,
    val canHaveCustomBackdrops: Boolean? = null,
    val hasVideoStoreSetup: Boolean? = null,
    val hasActiveSubscription: Boolean? = null,
    val emailWhenFollowed: Boolean? = null,
    val emailFromFollowedOnly: Boolean? = null,
    val emailNews: Boolean? = null,
    val emailShelfLife: Boolean? = null,
    val emailEditorial: Boolean? = null,
    val emailBestInShow: Boolean? = null,
    val emailRushes: Boolean? = null,
    val emailCallSheet: Boolean? = null,
    val emailPartnerMessages: Boolean? = null,
    val emailAvailability: Boolean? = null,
    val emailRentAvailability: Boolean? = null,
    val emailBuyAvailability: Boolean? = null,
    val emailVideoStoreAvailability: Boolean? = null,
    val emailVideoStoreRentalExpiry: Boolean? = null,
    val pushNotificationsForNewFollowers: Boolean? = null,
    val pushNotificationsForReviewLikes: Boolean? = null,
    val pushNotificationsForListLikes: Boolean? = null,
    val pushNotificationsForGeneralAnnouncements: Boolean? = null,
    val pushNotificationsForPartnerMessages: Boolean? = null,
    val pushNotificationsForEditorialContent: Boolean? = null,
    val pushNotificationsForAvailability: Boolean? = null,
    val pushNotificationsForRentAvailability: Boolean? = null,
    val pushNotificationsForBuyAvailability: Boolean? = null,
    val pushNotificationsForVideoStoreAvailability: Boolean? = null,
    val pushNotificationsForVideoStoreRentalExpiry: Boolean? = null,
) : java.io.Serializable {
    /**
     * A feature the account may use.
     */
    @Serializable(with = Capability.Serializer::class)
    sealed class Capability : java.io.Serializable {
        /**
         * Same as value for every known capability, and for Unknown, whose name is copied from
         * value.
         */
        abstract val name: String
        abstract val value: String

        /**
         * Final, so neither the data objects nor Unknown generate a toString;
         * Capability.Unknown("X").toString() is "X".
         */
        final override fun toString(): String = value

        data object CanAccessVideoStore : Capability() { override val name = "CanAccessVideoStore"; override val value = "CanAccessVideoStore" }
        data object CanChangeAppIcon : Capability() { override val name = "CanChangeAppIcon"; override val value = "CanChangeAppIcon" }
        data object CanSeePrivateNotes : Capability() { override val name = "CanSeePrivateNotes"; override val value = "CanSeePrivateNotes" }
        data object CanSeeReviewTranslations : Capability() { override val name = "CanSeeReviewTranslations"; override val value = "CanSeeReviewTranslations" }
        data object CanSeeStoryLikesComments : Capability() { override val name = "CanSeeStoryLikesComments"; override val value = "CanSeeStoryLikesComments" }

        /**
         * Keeps an unrecognised capability string so the account can be encoded again with it
         * unchanged. Code that checks for a capability should compare against the singletons,
         * because an Unknown never equals any of them.
         */
        data class Unknown(override val value: String) : Capability() {
            override val name = value
        }

        companion object {
            /**
             * Hand-written list of the known capabilities, without Unknown. A new object must be
             * added here to be iterated and in valueOf to be decoded.
             */
            val entries: List<Capability> = listOf(CanAccessVideoStore, CanChangeAppIcon, CanSeePrivateNotes, CanSeeReviewTranslations, CanSeeStoryLikesComments)

            /**
             * Exact, case-sensitive lookup: "CanSeePrivateNotes" yields the singleton, while
             * "canSeePrivateNotes" yields Unknown("canSeePrivateNotes"). No string makes it throw.
             */
            fun valueOf(value: String): Capability = when (value) {
                "CanAccessVideoStore" -> CanAccessVideoStore
                "CanChangeAppIcon" -> CanChangeAppIcon
                "CanSeePrivateNotes" -> CanSeePrivateNotes
                "CanSeeReviewTranslations" -> CanSeeReviewTranslations
                "CanSeeStoryLikesComments" -> CanSeeStoryLikesComments
                else -> Unknown(value)
            }
        }

        object Serializer : KSerializer<Capability>, java.io.Serializable {
            /**
             * The serial name includes MemberAccount, which keeps it distinct from the descriptors
             * of the other string-backed types in this package.
             */
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("com.zalsanex.api.model.MemberAccount.CapabilitySerializer", PrimitiveKind.STRING)

            override fun serialize(encoder: Encoder, value: Capability) = encoder.encodeString(value.value)

            override fun deserialize(decoder: Decoder): Capability = valueOf(decoder.decodeString())
        }
    }
}
