/*
 * Room DAO for each member's watchlist sort, keyed by memberId: insert replaces that member's
 * existing row, lookup returns null when none exists, and deletes remove one member's row or all
 * rows.
 */
package com.zalsanex.zalsanex.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WatchlistSortDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(listSort: WatchlistSort)

    @Query("DELETE FROM watchlist_sort_table WHERE memberId = :listId")
    suspend fun delete(listId: String)

    @Query("SELECT * FROM watchlist_sort_table WHERE memberId = :memberId")
    suspend fun getWatchlistSort(memberId: String): WatchlistSort?

    @Query("DELETE FROM watchlist_sort_table")
    suspend fun deleteAll()
}
