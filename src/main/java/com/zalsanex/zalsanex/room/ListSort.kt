package com.zalsanex.zalsanex.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zalsanex.api.model.GetEntriesSort

/* Remembers the last sort applied to a list */

@Entity(tableName = "list_sort_table")
data class ListSort(
    @PrimaryKey
    @ColumnInfo(name = "list_id")
    val listId: String,
    val sort: GetEntriesSort?,
)
