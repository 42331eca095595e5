package com.zalsanex.zalsanex.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The sort column holds an API model type, which needs a type converter registered on the
 * database.
 */
@Entity(tableName = "watchlist_sort_table")
data class WatchlistSort(
    // By making this the table's PrimaryKey, only one WatchlistSort is allowed per member
    @PrimaryKey val memberId: String,
    val sort: com.zalsanex.api.model.WatchlistSort?,
)
