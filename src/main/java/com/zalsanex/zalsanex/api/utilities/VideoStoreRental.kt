/*
 * Pairs a video store item and its product summary with the member's optional relationship to
 * each, serializable by both kotlinx.serialization and Java serialization.
 */
package com.zalsanex.zalsanex.api.utilities

import com.zalsanex.api.model.IVideoStoreProductSummary
import com.zalsanex.api.model.MemberVideoStoreProductItemRelationship
import com.zalsanex.api.model.MemberVideoStoreProductRelationship
import com.zalsanex.api.model.VideoStoreProductItem
import kotlinx.serialization.Serializable

/**
 * Only itemRelationship defaults to null, so productRelationship must always be passed, even as
 * null.
 */
@Serializable
data class VideoStoreRental(
    val item: VideoStoreProductItem,
    val itemRelationship: MemberVideoStoreProductItemRelationship? = null,
    val product: IVideoStoreProductSummary,
    val productRelationship: MemberVideoStoreProductRelationship?
): java.io.Serializable
