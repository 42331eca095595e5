/*
 * Upgrades schema version 2 to 3 by adding the dismissed_rentals table.
 */
package com.zalsanex.zalsanex.room

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class ZalsanexDatabase_AutoMigration_2_3_Impl : Migration {
  public constructor() : super(2, 3)

  override fun migrate(connection: SQLiteConnection) {
    // The composite key lets each member dismiss a given product once per distinct expiry, and IF
    // NOT EXISTS leaves an existing table untouched.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `dismissed_rentals` (`member_id` TEXT NOT NULL, `product_id` TEXT NOT NULL, `expiry_ms` INTEGER NOT NULL, PRIMARY KEY(`member_id`, `product_id`, `expiry_ms`))")
  }
}
