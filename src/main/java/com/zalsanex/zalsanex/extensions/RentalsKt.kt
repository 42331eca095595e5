package com.zalsanex.zalsanex.extensions

import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.room.DismissedRental

/** The Unix-millisecond expiry for this rental, or null if it has no expiry. */
val VideoStoreRental.expiryMs: Long?
  get() = productRelationship?.expiry?.kInstant?.toEpochMilliseconds()

/**
 * Returns the rentals not present in [dismissedRentals] (by product id + expiry).
 * A rental with no expiry is always kept.
 */
fun List<VideoStoreRental>.filterDismissed(dismissedRentals: List<DismissedRental>): List<VideoStoreRental> {
  // A match needs both the same product id and the same expiry, so a rental renewed with a new
  // expiry shows again after an earlier dismissal. Null expiries only match dismissals whose
  // expiryMs is also null.
  return filter { rental ->
    val expiryMs = rental.expiryMs
    dismissedRentals.none { it.productId == rental.product.id && it.expiryMs == expiryMs }
  }
}
