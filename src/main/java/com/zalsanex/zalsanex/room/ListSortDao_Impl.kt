package com.zalsanex.zalsanex.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zalsanex.api.model.GetEntriesSort
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ListSortDao_Impl(
  __db: RoomDatabase,
) : ListSortDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfListSort: EntityInsertAdapter<ListSort>

  init {
    this.__db = __db
    this.__insertAdapterOfListSort = object : EntityInsertAdapter<ListSort>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `list_sort_table` (`list_id`,`sort`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ListSort) {
        statement.bindText(1, entity.listId)
        val _tmpSort: GetEntriesSort? = entity.sort
        val _tmp: String? = _tmpSort?.let { Converters.stringFromListEntriesRequestSort(it) }
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
      }
    }
  }

  public override suspend fun insert(listSort: ListSort): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfListSort.insert(_connection, listSort)
  }

  public override suspend fun getListSort(listId: String): ListSort? {
    val _sql: String = "SELECT * FROM list_sort_table WHERE list_id == ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, listId)
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "list_id")
        val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
        val _result: ListSort?
        if (_stmt.step()) {
          val _tmpListId: String
          _tmpListId = _stmt.getText(_columnIndexOfListId)
          val _tmpSort: GetEntriesSort?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfSort)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfSort)
          }
          _tmpSort = _tmp?.let { Converters.listEntriesRequestSortFromString(it) }
          _result = ListSort(_tmpListId, _tmpSort)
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
    val _sql: String = "DELETE FROM list_sort_table WHERE list_id == ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, listId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM list_sort_table"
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
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
