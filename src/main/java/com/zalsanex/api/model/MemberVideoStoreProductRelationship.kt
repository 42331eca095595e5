/*
 * Holds a member's purchase, expiry and location-availability state for a video store product,
 * serializable by kotlinx.serialization and Java serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * Decoding fails without expired or availableInCurrentLocation; absent nullable fields become
 * null.
 */
@Serializable
public data class MemberVideoStoreProductRelationship(
    public val expired: Boolean,
    public val watchWindowStarted: Boolean? = null,
    public val expiry: Instant? = null,
    public val expiryDescription: String? = null,
    public val purchaseDate: Instant? = null,
    public val availableInCurrentLocation: Boolean,
) : java.io.Serializable
