/*
 * Upgrades schema version 1 to 2 by adding the production_log_entry_drafts table keyed by id. Only
 * id and production_id are required, and every other column is nullable.
 */
package com.zalsanex.zalsanex.room

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class ZalsanexDatabase_AutoMigration_1_2_Impl : Migration {
  public constructor() : super(1, 2)

  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("CREATE TABLE IF NOT EXISTS `production_log_entry_drafts` (`id` TEXT NOT NULL, `production_id` TEXT NOT NULL, `log_entry_id` TEXT, `rating` REAL, `like` INTEGER, `review_text` TEXT, `diary_date` INTEGER, `tags` TEXT, `is_draft` INTEGER, `privacy_policy` TEXT, `contains_spoilers` INTEGER, `is_rewatch` INTEGER, PRIMARY KEY(`id`))")
  }
}
