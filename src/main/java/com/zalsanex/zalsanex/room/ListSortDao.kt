/*
 * Declares the Room queries that store, read and remove one remembered sort per list, keyed by
 * list_id.
 */
package com.zalsanex.zalsanex.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ListSortDao {
    /**
     * REPLACE overwrites any earlier row with the same listId, so each list keeps only its latest
     * sort.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(listSort: ListSort)

    /**
     * Returns null when no row exists for listId.
     */
    @Query("SELECT * FROM list_sort_table WHERE list_id == :listId")
    suspend fun getListSort(listId: String): ListSort?

    @Query("DELETE FROM list_sort_table WHERE list_id == :listId")
    suspend fun delete(listId: String)

    @Query("DELETE FROM list_sort_table")
    suspend fun deleteAll()
}
