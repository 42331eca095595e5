/*
 * Room access to saved search terms; both queries list the newest dateUsed first, and rows with a
 * null dateUsed come last.
 */
package com.zalsanex.zalsanex.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchTermDao {
    @Query("SELECT * FROM search_terms ORDER BY dateUsed DESC")
    fun getSearchTerms(): LiveData<List<SearchTerm>>

    /**
     * The stored string must match exactly, so ANY_SEARCH_RESULT_TYPE misses rows that still hold
     * the older "All" marker.
     */
    @Query("SELECT * FROM search_terms WHERE searchResultType = :type ORDER BY dateUsed DESC")
    fun getSearchTerms(type: String): LiveData<List<SearchTerm>>

    /**
     * Because term is the primary key, inserting a term again overwrites its row, which refreshes
     * its dateUsed and type.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(searchTerm: SearchTerm)

    @Delete
    suspend fun delete(searchTerm: SearchTerm)

    @Query("DELETE FROM search_terms")
    suspend fun deleteAll()
}
