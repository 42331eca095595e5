/*
 * Stores one sort choice for each member id in watchlist_sort_table. Every call runs its SQL
 * inside performSuspending on the held database. Writes use a single insert adapter built in init.
 * The sort value is stored as text: it is converted through Converters when bound and converted
 * back when read, and a null sort is stored as SQL NULL in both directions.
 */
package com.zalsanex.zalsanex.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import com.zalsanex.api.model.WatchlistSort as WatchlistRequestSort

@Suppress("ktlint", "KDocMissingDocumentation", "UNCHECKED_CAST", "LocalVariableName")
public class WatchlistSortDao_Impl(
  __db: RoomDatabase,
) : WatchlistSortDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWatchlistSort: EntityInsertAdapter<WatchlistSort>
  init {
    this.__db = __db
    this.__insertAdapterOfWatchlistSort = object : EntityInsertAdapter<WatchlistSort>() {
      // OR REPLACE means that a row conflicting on a unique key is removed and the new row is
      // written, so insert also serves as an update.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `watchlist_sort_table` (`member_id`,`sort`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WatchlistSort) {
        statement.bindText(1, entity.memberId)
        val _tmpSort: WatchlistRequestSort? = entity.sort
        // A null sort skips the converter, and the next step binds SQL NULL to the second
        // parameter. getWatchlistSort then reads that back as a null sort.
        val _tmp: String? = _tmpSort?.let { Converters.stringFromWatchlistRequestSort(it) }
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
      }
    }
  }

  public override suspend fun insert(listSort: WatchlistSort) {
    // The flags are isReadOnly = false and inTransaction = true, so the insert runs on a writable
    // connection inside a transaction.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfWatchlistSort.insert(_connection, listSort)
    }
  }

  public override suspend fun getWatchlistSort(memberId: String): WatchlistSort? {
    val _sql: String = "SELECT * FROM watchlist_sort_table WHERE member_id == ?"
    // This read runs read-only and outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, memberId)
        // Column indexes are looked up by name because SELECT * does not fix the column order in
        // the query text. The lookup throws if a column is missing.
        val _columnIndexOfMemberId: Int = getColumnIndexOrThrow(_stmt, "member_id")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _result: WatchlistSort?
        if (_stmt.step()) {
          val _tmpMemberId: String
          _tmpMemberId = _stmt.getText(_columnIndexOfMemberId)
          val _tmpSort: WatchlistRequestSort?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfSort)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfSort)
          }
          _tmpSort = _tmp?.let { Converters.watchlistRequestSortFromString(it) }
          _result = WatchlistSort(_tmpMemberId,_tmpSort)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(listId: String) {
    val _sql: String = "DELETE FROM watchlist_sort_table WHERE member_id == ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, listId)
        // A single step runs the delete. Zero matching rows is not treated as an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM watchlist_sort_table"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * This returns an empty list, so no converter classes are reported as required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
