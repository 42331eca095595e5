/*
 * Loads a VideoStoreRental from the product and relationship carried together in one pair, passing
 * the product first; the Result comes back unchanged and may succeed with null.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.VideoStoreProductRelationshipPair
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental

private suspend fun fetchVideoStoreRentalsRentalTask(
    api: VideoStoreApi,
    pair: VideoStoreProductRelationshipPair
): Result<VideoStoreRental?> =
    api.lb_loadVideoStoreRental(pair.product, pair.relationship)
