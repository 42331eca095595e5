package com.zalsanex.zalsanex.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ZalsanexDatabase_Impl : ZalsanexDatabase() {
  private val _searchTermDao: Lazy<SearchTermDao> = lazy {
    SearchTermDao_Impl(this)
  }

  private val _listSortDao: Lazy<ListSortDao> = lazy {
    ListSortDao_Impl(this)
  }

  private val _watchlistSortDao: Lazy<WatchlistSortDao> = lazy {
    WatchlistSortDao_Impl(this)
  }

  private val _productionLogEntryDraftDao: Lazy<ProductionLogEntryDraftDao> = lazy {
    ProductionLogEntryDraftDao_Impl(this)
  }

  private val _dismissedRentalDao: Lazy<DismissedRentalDao> = lazy {
    DismissedRentalDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
        "f883aab04dc070e1ebd6d5104e8f3853", "5f450acb505084bf95dcb0d3b1e5fa3b") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `search_term_table` (`term` TEXT NOT NULL, `search_result_type` TEXT NOT NULL, `date_used` INTEGER, PRIMARY KEY(`term`, `search_result_type`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `list_sort_table` (`list_id` TEXT NOT NULL, `sort` TEXT, PRIMARY KEY(`list_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watchlist_sort_table` (`member_id` TEXT NOT NULL, `sort` TEXT, PRIMARY KEY(`member_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `production_log_entry_drafts` (`id` TEXT NOT NULL, `production_id` TEXT NOT NULL, `log_entry_id` TEXT, `rating` REAL, `like` INTEGER, `review_text` TEXT, `diary_date` INTEGER, `tags` TEXT, `is_draft` INTEGER, `privacy_policy` TEXT, `contains_spoilers` INTEGER, `is_rewatch` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dismissed_rentals` (`member_id` TEXT NOT NULL, `product_id` TEXT NOT NULL, `expiry_ms` INTEGER NOT NULL, PRIMARY KEY(`member_id`, `product_id`, `expiry_ms`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f883aab04dc070e1ebd6d5104e8f3853')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `search_term_table`")
        connection.execSQL("DROP TABLE IF EXISTS `list_sort_table`")
        connection.execSQL("DROP TABLE IF EXISTS `watchlist_sort_table`")
        connection.execSQL("DROP TABLE IF EXISTS `production_log_entry_drafts`")
        connection.execSQL("DROP TABLE IF EXISTS `dismissed_rentals`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsSearchTerm: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSearchTerm.put("term", TableInfo.Column("term", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchTerm.put("search_result_type", TableInfo.Column("search_result_type", "TEXT",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchTerm.put("date_used", TableInfo.Column("date_used", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSearchTerm: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSearchTerm: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSearchTerm: TableInfo = TableInfo("search_term_table", _columnsSearchTerm,
            _foreignKeysSearchTerm, _indicesSearchTerm)
        val _existingSearchTerm: TableInfo = read(connection, "search_term_table")
        if (!_infoSearchTerm.equals(_existingSearchTerm)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |search_term_table(com.zalsanex.zalsanex.room.SearchTerm).
              | Expected:
              |""".trimMargin() + _infoSearchTerm + """
              |
              | Found:
              |""".trimMargin() + _existingSearchTerm)
        }
        val _columnsListSort: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsListSort.put("list_id", TableInfo.Column("list_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsListSort.put("sort", TableInfo.Column("sort", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysListSort: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesListSort: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoListSort: TableInfo = TableInfo("list_sort_table", _columnsListSort,
            _foreignKeysListSort, _indicesListSort)
        val _existingListSort: TableInfo = read(connection, "list_sort_table")
        if (!_infoListSort.equals(_existingListSort)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |list_sort_table(com.zalsanex.zalsanex.room.ListSort).
              | Expected:
              |""".trimMargin() + _infoListSort + """
              |
              | Found:
              |""".trimMargin() + _existingListSort)
        }
        val _columnsWatchlistSort: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWatchlistSort.put("member_id", TableInfo.Column("member_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlistSort.put("sort", TableInfo.Column("sort", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWatchlistSort: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchlistSort: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWatchlistSort: TableInfo = TableInfo("watchlist_sort_table", _columnsWatchlistSort,
            _foreignKeysWatchlistSort, _indicesWatchlistSort)
        val _existingWatchlistSort: TableInfo = read(connection, "watchlist_sort_table")
        if (!_infoWatchlistSort.equals(_existingWatchlistSort)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |watchlist_sort_table(com.zalsanex.zalsanex.room.WatchlistSort).
              | Expected:
              |""".trimMargin() + _infoWatchlistSort + """
              |
              | Found:
              |""".trimMargin() + _existingWatchlistSort)
        }
        val _columnsProductionLogEntryDraft: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsProductionLogEntryDraft.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("production_id", TableInfo.Column("production_id",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("log_entry_id", TableInfo.Column("log_entry_id", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("rating", TableInfo.Column("rating", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("like", TableInfo.Column("like", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("review_text", TableInfo.Column("review_text", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("diary_date", TableInfo.Column("diary_date", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("tags", TableInfo.Column("tags", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("is_draft", TableInfo.Column("is_draft", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("privacy_policy", TableInfo.Column("privacy_policy",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("contains_spoilers", TableInfo.Column("contains_spoilers",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductionLogEntryDraft.put("is_rewatch", TableInfo.Column("is_rewatch", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProductionLogEntryDraft: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProductionLogEntryDraft: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProductionLogEntryDraft: TableInfo = TableInfo("production_log_entry_drafts",
            _columnsProductionLogEntryDraft, _foreignKeysProductionLogEntryDraft,
            _indicesProductionLogEntryDraft)
        val _existingProductionLogEntryDraft: TableInfo = read(connection,
            "production_log_entry_drafts")
        if (!_infoProductionLogEntryDraft.equals(_existingProductionLogEntryDraft)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |production_log_entry_drafts(com.zalsanex.zalsanex.room.ProductionLogEntryDraft).
              | Expected:
              |""".trimMargin() + _infoProductionLogEntryDraft + """
              |
              | Found:
              |""".trimMargin() + _existingProductionLogEntryDraft)
        }
        val _columnsDismissedRental: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDismissedRental.put("member_id", TableInfo.Column("member_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDismissedRental.put("product_id", TableInfo.Column("product_id", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDismissedRental.put("expiry_ms", TableInfo.Column("expiry_ms", "INTEGER", true, 3,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDismissedRental: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDismissedRental: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDismissedRental: TableInfo = TableInfo("dismissed_rentals", _columnsDismissedRental,
            _foreignKeysDismissedRental, _indicesDismissedRental)
        val _existingDismissedRental: TableInfo = read(connection, "dismissed_rentals")
        if (!_infoDismissedRental.equals(_existingDismissedRental)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |dismissed_rentals(com.zalsanex.zalsanex.room.DismissedRental).
              | Expected:
              |""".trimMargin() + _infoDismissedRental + """
              |
              | Found:
              |""".trimMargin() + _existingDismissedRental)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_term_table",
        "list_sort_table", "watchlist_sort_table", "production_log_entry_drafts",
        "dismissed_rentals")
  }

  public override fun clearAllTables() {
    super.performClear(false, "search_term_table", "list_sort_table", "watchlist_sort_table",
        "production_log_entry_drafts", "dismissed_rentals")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SearchTermDao::class, SearchTermDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ListSortDao::class, ListSortDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchlistSortDao::class, WatchlistSortDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProductionLogEntryDraftDao::class,
        ProductionLogEntryDraftDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DismissedRentalDao::class, DismissedRentalDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(ZalsanexDatabase_AutoMigration_1_2_Impl())
    _autoMigrations.add(ZalsanexDatabase_AutoMigration_2_3_Impl())
    return _autoMigrations
  }

  public override fun searchTermDao(): SearchTermDao = _searchTermDao.value

  public override fun listSortDao(): ListSortDao = _listSortDao.value

  public override fun watchlistSortDao(): WatchlistSortDao = _watchlistSortDao.value

  public override fun productionLogEntryDraftDao(): ProductionLogEntryDraftDao =
      _productionLogEntryDraftDao.value

  public override fun dismissedRentalDao(): DismissedRentalDao = _dismissedRentalDao.value
}
