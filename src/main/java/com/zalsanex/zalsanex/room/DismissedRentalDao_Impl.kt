/*
 * Implements the dismissed-rental DAO on a RoomDatabase using prepared SQLite statements. Insert
 * and single-row delete go through adapters built once in init, each binding the entity's three
 * fields in query order. The member-wide delete and the select prepare a fresh statement on each
 * call. Writes run through performSuspending, and the select is wrapped in createFlow, which is
 * tied to the dismissed_rentals table, so collectors receive a new list after that table changes.
 */
package com.zalsanex.zalsanex.room

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

class DismissedRentalDao_Impl(
    private val __db: RoomDatabase
) : DismissedRentalDao {
    /**
     * Reused for every upsert; its INSERT OR REPLACE statement is what gives the declared REPLACE
     * conflict rule.
     */
    private val __insertAdapterOfDismissedRental: EntityInsertAdapter<DismissedRental>

    /**
     * Matches all three key columns, so only the exact member, product and expiry row is removed.
     */
    private val __deleteAdapterOfDismissedRental: EntityDeleteOrUpdateAdapter<DismissedRental>

    init {
        this.__insertAdapterOfDismissedRental = object : EntityInsertAdapter<DismissedRental>() {
            override fun createQuery(): String {
                return "INSERT OR REPLACE INTO `dismissed_rentals` (`member_id`,`product_id`,`expiry_ms`) VALUES (?,?,?)"
            }

            override fun bind(
                statement: SQLiteStatement,
                entity: DismissedRental
            ) {
                // Bind indexes are 1-based and must follow the column order in the query above.
                statement.bindText(1, entity.memberId)
                statement.bindText(2, entity.productId)
                statement.bindLong(3, entity.expiryMs)
            }
        }
        this.__deleteAdapterOfDismissedRental = object : EntityDeleteOrUpdateAdapter<DismissedRental>() {
            override fun createQuery(): String {
                return "DELETE FROM `dismissed_rentals` WHERE `member_id` = ? AND `product_id` = ? AND `expiry_ms` = ?"
            }

            override fun bind(
                statement: SQLiteStatement,
                entity: DismissedRental
            ) {
                statement.bindText(1, entity.memberId)
                statement.bindText(2, entity.productId)
                statement.bindLong(3, entity.expiryMs)
            }
        }
    }

    override suspend fun upsert(entity: DismissedRental) {
        // The flags mark this as a write, not read-only, that runs inside a transaction; the
        // lambda returns Unit because the insert result is not used.
        return performSuspending(
            __db,
            false,
            true,
            { _connection ->
                __insertAdapterOfDismissedRental.insert(_connection, entity)
                Unit
            },
        )
    }

    override suspend fun delete(entity: DismissedRental) {
        return performSuspending(
            __db,
            false,
            true,
            { _connection ->
                __deleteAdapterOfDismissedRental.handle(_connection, entity)
                Unit
            },
        )
    }

    override fun dismissedRentals(memberId: String): Flow<List<DismissedRental>> {
        val _sql: String = "SELECT * FROM dismissed_rentals WHERE member_id = ?"
        // False means the query runs outside a transaction; naming dismissed_rentals makes the
        // flow re-run the query whenever that table changes.
        return createFlow(
            __db, false, arrayOf("dismissed_rentals"),
            { _connection ->
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, memberId)
                    // Column positions are looked up by name once per run, and a missing column
                    // throws instead of reading the wrong one.
                    val _columnIndexOfMemberId: Int = getColumnIndexOrThrow(_stmt, "member_id")
                    val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "product_id")
                    val _columnIndexOfExpiryMs: Int = getColumnIndexOrThrow(_stmt, "expiry_ms")
                    val _result: MutableList<DismissedRental> = mutableListOf()
                    // Each step advances one row, so no matching rows yields an empty list, not
                    // null.
                    while (_stmt.step()) {
                        val _item: DismissedRental
                        val _tmpMemberId: String
                        _tmpMemberId = _stmt.getText(_columnIndexOfMemberId)
                        val _tmpProductId: String
                        _tmpProductId = _stmt.getText(_columnIndexOfProductId)
                        val _tmpExpiryMs: Long
                        _tmpExpiryMs = _stmt.getLong(_columnIndexOfExpiryMs)
                        _item = DismissedRental(_tmpMemberId, _tmpProductId, _tmpExpiryMs)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    // Closing in finally releases the statement even when binding or reading
                    // throws.
                    _stmt.close()
                }
            },
        )
    }

    override suspend fun clearAll(memberId: String) {
        return performSuspending(
            __db,
            false,
            true,
            { _connection ->
                val _sql: String = "DELETE FROM dismissed_rentals WHERE member_id = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, memberId)
                    // A single step executes the DELETE; it returns no rows, so its result is
                    // ignored.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            },
        )
    }

    public companion object {
        /**
         * No type converters are needed, because the entity holds only String and Long columns.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
