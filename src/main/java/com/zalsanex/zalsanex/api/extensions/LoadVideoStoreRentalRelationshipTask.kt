/*
 * Fetches the member relationship for primaryItem through lb_getItemRelationship; the Result
 * passes through unchanged, and a success may hold null.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.MemberVideoStoreProductItemRelationship

private suspend fun loadVideoStoreRentalRelationshipTask(api: VideoStoreApi, primaryItem: String): Result<MemberVideoStoreProductItemRelationship?> =
    api.lb_getItemRelationship(primaryItem)
