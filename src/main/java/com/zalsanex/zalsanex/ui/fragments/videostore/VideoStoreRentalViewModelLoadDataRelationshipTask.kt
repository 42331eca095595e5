package com.zalsanex.zalsanex.ui.fragments.videostore

import com.zalsanex.api.model.MemberVideoStoreProductRelationship
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.lb_fetchProductRelationship

/**
 * Function responsible for fetching the relationship data for a rental
 * through the video store API, returning the API's Result as is.
 *
 */
internal suspend fun VideoStoreRentalViewModel.fetchRelationship(): Result<MemberVideoStoreProductRelationship?> =
    ZalsanexAPIManager.shared().videoStoreAPI.lb_fetchProductRelationship(this.id)
