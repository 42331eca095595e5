/*
 * Gets the member relationship for an already loaded product item, using item.id as the key; the
 * Result is returned unchanged, and a success may hold null.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.MemberVideoStoreProductItemRelationship
import com.zalsanex.api.model.VideoStoreProductItem

private suspend fun fetchProductItemPairsRelationshipTask(api: VideoStoreApi, item: VideoStoreProductItem): Result<MemberVideoStoreProductItemRelationship?> =
    api.lb_getItemRelationship(item.id)
