/*
 * Provides one shared Room database for search terms, sorts, log-entry drafts and dismissed
 * rentals, built lazily under double-checked locking. The first build forces the database open so
 * that a failed open or migration throws here. If anything throws, the stored file is deleted and
 * a fresh, empty database is built in its place.
 */
package com.zalsanex.zalsanex.room

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [SearchTerm::class, WatchlistSort::class, ListSort::class, ProductionLogEntryDraft::class, DismissedRental::class],
    version = 3,
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
        AutoMigration(from = 2, to = 3),
    ],
    exportSchema = true,
)
abstract class ZalsanexDatabase : RoomDatabase() {

    abstract fun searchTermDao(): SearchTermDao
    abstract fun watchlistSortDao(): WatchlistSortDao
    abstract fun listSortDao(): ListSortDao
    abstract fun productionLogEntryDraftDao(): ProductionLogEntryDraftDao
    abstract fun dismissedRentalDao(): DismissedRentalDao

    companion object {
        private const val DATABASE_NAME = "zalsanex_database"

        /**
         * Volatile lets the unlocked first read see an instance published by another thread.
         */
        @Volatile
        private var INSTANCE: ZalsanexDatabase? = null

        fun getDatabase(context: Context): ZalsanexDatabase {
            return INSTANCE ?: synchronized(this) {
                // This second check inside the lock makes two threads that both passed the first
                // check build only one instance.
                INSTANCE ?: try {
                    val instance = buildDatabase(context)
                    // Opening now runs creation or migrations immediately, so any failure lands in
                    // the catch instead of on a later query.
                    instance.openHelper.writableDatabase
                    INSTANCE = instance
                    instance
                } catch (exception: Exception) {
                    val appContext = context.applicationContext
                    // This drops every member's stored data; the rebuilt instance is not opened
                    // here.
                    appContext.deleteDatabase(DATABASE_NAME)
                    val instance = buildDatabase(context)
                    INSTANCE = instance
                    instance
                }
            }
        }

        private fun buildDatabase(context: Context): ZalsanexDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                ZalsanexDatabase::class.java,
                DATABASE_NAME,
            ).build()
        }
    }
}
