/*
 * Implements SearchTermDao on top of a RoomDatabase, storing search terms in search_term_table and
 * exposing them as LiveData lists ordered newest first. The insert and delete adapters are built
 * once in init and reused by the suspend write methods. Each of those methods runs its statement
 * through performSuspending on a writable connection inside a transaction. The read methods wrap
 * their queries in invalidation-tracker LiveData, so any write to the table makes observers get a
 * freshly queried list. The date_used column holds a Long that Converters turns into an Instant
 * and back.
 */
package com.zalsanex.zalsanex.room

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlin.time.Instant

@Suppress("ClassName", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
public class SearchTermDao_Impl(
  __db: RoomDatabase,
) : SearchTermDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSearchTerm: EntityInsertAdapter<SearchTerm>

  private val __deleteAdapterOfSearchTerm: EntityDeleteOrUpdateAdapter<SearchTerm>

  init {
    this.__db = __db
    // OR REPLACE means a row that conflicts with an existing one replaces it instead of failing,
    // so inserting a term again refreshes its date_used.
    this.__insertAdapterOfSearchTerm = object : EntityInsertAdapter<SearchTerm>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `search_term_table` (`term`,`search_result_type`,`date_used`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SearchTerm) {
        statement.bindText(1, entity.term)
        statement.bindText(2, entity.searchResultType)
        // When the converter yields null, date_used is stored as SQL NULL instead of a number.
        val _tmp: Long? = Converters.longFromInstant(entity.dateUsed)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp)
        }
      }
    }
    // The delete matches on both term and search_result_type, so the same term saved under another
    // type stays in the table.
    this.__deleteAdapterOfSearchTerm = object : EntityDeleteOrUpdateAdapter<SearchTerm>() {
      protected override fun createQuery(): String =
          "DELETE FROM `search_term_table` WHERE `term` = ? AND `search_result_type` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SearchTerm) {
        statement.bindText(1, entity.term)
        statement.bindText(2, entity.searchResultType)
      }
    }
  }

  /**
   * The false and true arguments request a writable connection and a transaction.
   */
  public override suspend fun insert(searchTerm: SearchTerm): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfSearchTerm.insert(_connection, searchTerm)
  }

  public override suspend fun delete(searchTerm: SearchTerm): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfSearchTerm.handle(_connection, searchTerm)
  }

  public override fun getSearchTerms(): LiveData<List<SearchTerm>> {
    // SQLite sorts NULL below any number, so with DESC a NULL date_used comes last; for example,
    // dates 100, 300 and NULL come back as 300, 100, NULL.
    val _sql: String = "SELECT * FROM search_term_table ORDER BY date_used DESC"
    // The block runs again whenever search_term_table is invalidated, and each run delivers a new
    // list to observers.
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("search_term_table"),
      inTransaction = false
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Because the query uses SELECT *, columns are looked up by name, and the lookup throws if
        // a column is missing.
        val _columnIndexOfTerm: Int = getColumnIndexOrThrow(_stmt, "term")
        val _columnIndexOfSearchResultType: Int = getColumnIndexOrThrow(_stmt, "search_result_type")
        val _columnIndexOfDateUsed: Int = getColumnIndexOrThrow(_stmt, "date_used")
        val _result: MutableList<SearchTerm> = mutableListOf()
        while (_stmt.step()) {
          val _item: SearchTerm
          val _tmpTerm: String
          _tmpTerm = _stmt.getText(_columnIndexOfTerm)
          val _tmpSearchResultType: String
          _tmpSearchResultType = _stmt.getText(_columnIndexOfSearchResultType)
          val _tmpDateUsed: Long?
          if (_stmt.isNull(_columnIndexOfDateUsed)) {
            _tmpDateUsed = null
          } else {
            _tmpDateUsed = _stmt.getLong(_columnIndexOfDateUsed)
          }
          val _tmp: Instant? = Converters.instantFromTimestamp(_tmpDateUsed)
          _item = SearchTerm(_tmpTerm,_tmpSearchResultType,_tmp)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override fun getSearchTerms(type: String): LiveData<List<SearchTerm>> {
    // In SQLite, == compares the same way as =; the single placeholder takes the type string.
    val _sql: String = "SELECT * FROM search_term_table WHERE search_result_type == ? ORDER BY date_used DESC"
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("search_term_table"),
      inTransaction = false
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, type)
        val _columnIndexOfTerm: Int = getColumnIndexOrThrow(_stmt, "term")
        val _columnIndexOfSearchResultType: Int = getColumnIndexOrThrow(_stmt, "search_result_type")
        val _columnIndexOfDateUsed: Int = getColumnIndexOrThrow(_stmt, "date_used")
        val _result: MutableList<SearchTerm> = mutableListOf()
        while (_stmt.step()) {
          val _item: SearchTerm
          val _tmpTerm: String
          _tmpTerm = _stmt.getText(_columnIndexOfTerm)
          val _tmpSearchResultType: String
          _tmpSearchResultType = _stmt.getText(_columnIndexOfSearchResultType)
          val _tmpDateUsed: Long?
          if (_stmt.isNull(_columnIndexOfDateUsed)) {
            _tmpDateUsed = null
          } else {
            _tmpDateUsed = _stmt.getLong(_columnIndexOfDateUsed)
          }
          val _tmp: Instant? = Converters.instantFromTimestamp(_tmpDateUsed)
          _item = SearchTerm(_tmpTerm,_tmpSearchResultType,_tmp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM search_term_table"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE; it returns no rows, so its result is not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no converter classes are reported as required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
