/*
 * Gives member-scoped access to dismissed rentals: writes and deletes suspend, while reads return
 * a Flow of one member's rows.
 */
package com.zalsanex.zalsanex.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DismissedRentalDao {
    /**
     * Because the key spans all three columns, dismissing the same rental again replaces the row
     * rather than duplicating it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: DismissedRental)

    @Delete
    suspend fun delete(entity: DismissedRental)

    @Query("SELECT * FROM dismissed_rentals WHERE member_id = :memberId")
    fun dismissedRentals(memberId: String): Flow<List<DismissedRental>>

    @Query("DELETE FROM dismissed_rentals WHERE member_id = :memberId")
    suspend fun clearAll(memberId: String)
}
