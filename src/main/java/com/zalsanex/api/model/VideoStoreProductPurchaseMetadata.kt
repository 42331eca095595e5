package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * The Google Play product and purchase option a video store product is bought through.
 */
@Serializable
data class VideoStoreProductPurchaseMetadata(
    val googleProductId: String,
    val googlePurchaseOptionId: String,
) : java.io.Serializable
