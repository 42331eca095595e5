package com.zalsanex.zalsanex.api.utilities

import com.zalsanex.api.model.IVideoStoreProductSummary
import com.zalsanex.api.model.MemberVideoStoreProductItemRelationship
import com.zalsanex.api.model.MemberVideoStoreProductRelationship
import com.zalsanex.api.model.VideoStoreProductItem

/** A product item with the member's relationship to it, null when that could not be loaded. */
data class ProductItemPair(
    val item: VideoStoreProductItem,
    val relationship: MemberVideoStoreProductItemRelationship?,
)

/**
 * The relationship may be null, and isRented treats null as not rented.
 */
data class ProductPair(
    val product: IVideoStoreProductSummary,
    val relationship: MemberVideoStoreProductRelationship?,
)

/** Rented means a relationship exists and has not expired. */
val MemberVideoStoreProductRelationship?.isRented: Boolean
    get() = this != null && !expired

/**
 * Java-facing form of isRented. The JvmName avoids a signature clash with the extension property's
 * getter.
 */
@JvmName("isRentedRelationship")
fun isRented(relationship: MemberVideoStoreProductRelationship?): Boolean = relationship.isRented
