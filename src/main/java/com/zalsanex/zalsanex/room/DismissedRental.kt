/*
 * Records that a member dismissed one product's rental with a given expiry; all three columns
 * together form the row key.
 */
package com.zalsanex.zalsanex.room

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "dismissed_rentals", primaryKeys = ["member_id", "product_id", "expiry_ms"])
data class DismissedRental(
    @ColumnInfo(name = "member_id") val memberId: String,
    @ColumnInfo(name = "product_id") val productId: String,
    @ColumnInfo(name = "expiry_ms") val expiryMs: Long,
)
