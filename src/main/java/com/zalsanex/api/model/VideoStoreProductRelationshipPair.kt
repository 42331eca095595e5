package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * A video store product together with the member's relationship to it.
 */
@Serializable
data class VideoStoreProductRelationshipPair(
    val product: VideoStoreProduct,
    val relationship: MemberVideoStoreProductRelationship,
) : java.io.Serializable
