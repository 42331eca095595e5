/*
 * Maps draft rows in the production_log_entry_drafts table to and from ProductionLogEntryDraft
 * objects and runs writes, existence checks, single-row reads and deletes through Room. The insert
 * adapter built in init turns each entity field into one of twelve positional parameters, and
 * upsert hands entities to it. draftExists, get and delete all bind the production id first and
 * then a nullable log entry id, and filter on the same pair. Reads run through performSuspending
 * as read-only without a transaction. Writes run as non-read-only inside a transaction.
 */
package com.zalsanex.zalsanex.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.support.LocalDate

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ProductionLogEntryDraftDao_Impl(
  __db: RoomDatabase
) : ProductionLogEntryDraftDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfProductionLogEntryDraft:
      EntityInsertAdapter<ProductionLogEntryDraft>
  init {
    this.__db = __db
    // The adapter is created once in init and reused by every upsert call, so each insert only
    // rebinds values into the same SQL.
    this.__insertAdapterOfProductionLogEntryDraft = object :
        EntityInsertAdapter<ProductionLogEntryDraft>() {
      // OR REPLACE makes a row that clashes on a key or unique constraint get replaced rather than
      // fail, which is what makes upsert overwrite. The column order here must match bind indices
      // 1 to 12 below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `production_log_entry_drafts` (`id`,`production_id`,`log_entry_id`,`rating`,`like`,`review_text`,`diary_date`,`tags`,`is_draft`,`privacy_policy`,`contains_spoilers`,`is_rewatch`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter indices are 1-based and follow the column list in createQuery. Every nullable
      // field is bound as SQL NULL when absent.
      protected override fun bind(statement: SQLiteStatement, entity: ProductionLogEntryDraft) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.productionId)
        val _tmpLogEntryId: String? = entity.logEntryId
        if (_tmpLogEntryId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpLogEntryId)
        }
        val _tmpRating: Double? = entity.rating
        if (_tmpRating == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpRating)
        }
        val _tmp: Boolean? = entity.like
        // Booleans are stored as integers, for example true becomes 1 and false becomes 0, while
        // null stays NULL rather than defaulting to 0.
        val _tmp_1: Int? = if (_tmp == null) null else if (_tmp) 1 else 0
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_1.toLong())
        }
        val _tmpReviewText: String? = entity.reviewText
        if (_tmpReviewText == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpReviewText)
        }
        val _tmpDiaryDate: LocalDate? = entity.diaryDate
        // The date goes through Converters.longFromLocalDate even when null, and whatever Long it
        // returns decides between a NULL and an integer column.
        val _tmp_2: Long? = Converters.longFromLocalDate(_tmpDiaryDate)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_2)
        }
        val _tmpTags: List<String>? = entity.tags
        // The tag list is stored as a single text value produced by Converters.TagsfromList; a
        // null result binds NULL.
        val _tmp_3: String? = Converters.TagsfromList(_tmpTags)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_3)
        }
        val _tmp_4: Boolean? = entity.isDraft
        val _tmp_5: Int? = if (_tmp_4 == null) null else if (_tmp_4) 1 else 0
        if (_tmp_5 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_5.toLong())
        }
        val _tmpPrivacyPolicy: PrivacyPolicy? = entity.privacyPolicy
        // The converter is only called for a non-null policy, so a missing policy is stored as
        // NULL without reaching it.
        val _tmp_6: String? = if (_tmpPrivacyPolicy == null) null else
            Converters.privacyPolicyToString(_tmpPrivacyPolicy)
        if (_tmp_6 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_6)
        }
        val _tmpContainsSpoilers: Boolean? = entity.containsSpoilers
        val _tmp_7: Int? = if (_tmpContainsSpoilers == null) null else if (_tmpContainsSpoilers)
            1 else 0
        if (_tmp_7 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_7.toLong())
        }
        val _tmpIsRewatch: Boolean? = entity.isRewatch
        val _tmp_8: Int? = if (_tmpIsRewatch == null) null else if (_tmpIsRewatch) 1 else 0
        if (_tmp_8 == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmp_8.toLong())
        }
      }
    }
  }

  /**
   * Inserts or replaces one draft in a write transaction by delegating to the insert adapter.
   */
  public override suspend fun upsert(draft: ProductionLogEntryDraft): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfProductionLogEntryDraft.insert(_connection, draft)
  }

  public override suspend fun draftExists(productionId: String, logEntryId: String?): Boolean {
    // The query uses IS instead of = so that a null logEntryId matches rows whose log_entry_id is
    // NULL. With =, a comparison against NULL never matches.
    val _sql: String = """
        |
        |        SELECT EXISTS(
        |            SELECT 1
        |            FROM production_log_entry_drafts
        |            WHERE production_id = ?
        |              AND log_entry_id IS ?
        |        )
        |    
        """.trimMargin()
    // Runs as a read-only operation with no transaction, since the query only reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, productionId)
        _argIndex = 2
        // A null log entry id is bound as NULL, which together with IS selects drafts stored
        // without a log entry.
        if (logEntryId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, logEntryId)
        }
        val _result: Boolean
        // EXISTS always yields one row holding 0 or 1, so the else branch only guards against a
        // missing row.
        if (_stmt.step()) {
          val _tmp: Int
          // For example, a stored 1 becomes true and 0 becomes false.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most one draft for the pair, or null if none matches. Without ORDER BY, which row
   * LIMIT 1 picks among several matches is not specified.
   */
  public override suspend fun get(productionId: String, logEntryId: String?):
      ProductionLogEntryDraft? {
    val _sql: String = """
        |
        |        SELECT *
        |        FROM production_log_entry_drafts
        |        WHERE production_id = ?
        |          AND log_entry_id IS ?
        |        LIMIT 1
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, productionId)
        _argIndex = 2
        if (logEntryId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, logEntryId)
        }
        // Columns are looked up by name from the SELECT * result, so column order in the table
        // does not matter. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProductionId: Int = getColumnIndexOrThrow(_stmt, "production_id")
        val _columnIndexOfLogEntryId: Int = getColumnIndexOrThrow(_stmt, "log_entry_id")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfLike: Int = getColumnIndexOrThrow(_stmt, "like")
        val _columnIndexOfReviewText: Int = getColumnIndexOrThrow(_stmt, "review_text")
        val _columnIndexOfDiaryDate: Int = getColumnIndexOrThrow(_stmt, "diary_date")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfIsDraft: Int = getColumnIndexOrThrow(_stmt, "is_draft")
        val _columnIndexOfPrivacyPolicy: Int = getColumnIndexOrThrow(_stmt, "privacy_policy")
        val _columnIndexOfContainsSpoilers: Int = getColumnIndexOrThrow(_stmt, "contains_spoilers")
        val _columnIndexOfIsRewatch: Int = getColumnIndexOrThrow(_stmt, "is_rewatch")
        val _result: ProductionLogEntryDraft?
        if (_stmt.step()) {
          val _tmpId: String
          // id and production_id are read with no null check because the entity declares them
          // non-null.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpProductionId: String
          _tmpProductionId = _stmt.getText(_columnIndexOfProductionId)
          val _tmpLogEntryId: String?
          if (_stmt.isNull(_columnIndexOfLogEntryId)) {
            _tmpLogEntryId = null
          } else {
            _tmpLogEntryId = _stmt.getText(_columnIndexOfLogEntryId)
          }
          val _tmpRating: Double?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getDouble(_columnIndexOfRating)
          }
          val _tmpLike: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfLike)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfLike).toInt()
          }
          // Any nonzero integer reads back as true, for example 2 gives true, and a NULL column
          // gives null.
          _tmpLike = _tmp?.let { it != 0 }
          val _tmpReviewText: String?
          if (_stmt.isNull(_columnIndexOfReviewText)) {
            _tmpReviewText = null
          } else {
            _tmpReviewText = _stmt.getText(_columnIndexOfReviewText)
          }
          val _tmpDiaryDate: LocalDate?
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfDiaryDate)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfDiaryDate)
          }
          // The converter receives null when the column is NULL, so its result decides the date in
          // that case.
          _tmpDiaryDate = Converters.localDateFromTimestamp(_tmp_1)
          val _tmpTags: List<String>?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTags)
          }
          // Tag text is handed to Converters.TagsfromString, including a null when the column is
          // NULL.
          _tmpTags = Converters.TagsfromString(_tmp_2)
          val _tmpIsDraft: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfIsDraft)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfIsDraft).toInt()
          }
          _tmpIsDraft = _tmp_3?.let { it != 0 }
          val _tmpPrivacyPolicy: PrivacyPolicy?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPrivacyPolicy)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPrivacyPolicy)
          }
          // The policy converter is only called for non-null text, so a NULL column gives a null
          // policy directly.
          _tmpPrivacyPolicy = _tmp_4?.let { Converters.stringToPrivacyPolicy(it) }
          val _tmpContainsSpoilers: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfContainsSpoilers)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfContainsSpoilers).toInt()
          }
          _tmpContainsSpoilers = _tmp_5?.let { it != 0 }
          val _tmpIsRewatch: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfIsRewatch)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfIsRewatch).toInt()
          }
          _tmpIsRewatch = _tmp_6?.let { it != 0 }
          _result = ProductionLogEntryDraft(
            id = _tmpId,
            productionId = _tmpProductionId,
            logEntryId = _tmpLogEntryId,
            rating = _tmpRating,
            like = _tmpLike,
            reviewText = _tmpReviewText,
            diaryDate = _tmpDiaryDate,
            tags = _tmpTags,
            isDraft = _tmpIsDraft,
            privacyPolicy = _tmpPrivacyPolicy,
            containsSpoilers = _tmpContainsSpoilers,
            isRewatch = _tmpIsRewatch,
          )
        } else {
          // No matching row yields null, which the repository treats as having no stored draft.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row matching the pair in a write transaction, and a null logEntryId targets rows
   * with NULL log_entry_id through IS. Deleting when nothing matches is not an error.
   */
  public override suspend fun delete(productionId: String, logEntryId: String?): Unit {
    val _sql: String = """
        |
        |        DELETE
        |        FROM production_log_entry_drafts
        |        WHERE production_id = ?
        |          AND log_entry_id IS ?
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, productionId)
        _argIndex = 2
        if (logEntryId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, logEntryId)
        }
        // A single step executes the DELETE. Its return value is ignored because the statement
        // yields no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so this DAO declares no converter classes that must be supplied to
     * it.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
