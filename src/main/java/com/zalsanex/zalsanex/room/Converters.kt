/*
 * Converts values that Room cannot store directly into column types and back. Timestamps become
 * epoch-millisecond Longs, enums become their names, and string lists become JSON array text. Each
 * converter is a static function on the companion, so Room can call it without an instance. Nulls
 * pass through as NULL, except for the search-result-type pair, which uses a text marker.
 */
package com.zalsanex.zalsanex.room

import androidx.room.TypeConverter
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.SearchResultType
import com.zalsanex.api.model.WatchlistSort
import com.zalsanex.api.support.LocalDate
import java.util.Date
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class Converters {
    companion object {
        @JvmStatic
        @TypeConverter
        fun dateFromTimestamp(value: Long?): Date? {
            return value?.let { Date(value) }
        }

        @JvmStatic
        @TypeConverter
        fun longFromDate(value: Date?): Long? {
            return value?.time
        }

        @JvmStatic
        @TypeConverter
        fun instantFromTimestamp(value: Long?): Instant? {
            return value?.let { Instant.fromEpochMilliseconds(it) }
        }

        /**
         * Only whole milliseconds are kept, so any finer precision in the Instant is lost on
         * write.
         */
        @JvmStatic
        @TypeConverter
        fun longFromInstant(value: Instant?): Long? {
            return value?.toEpochMilliseconds()
        }

        /**
         * Reads the stored millis as a date in the current system zone. A value written by the
         * converter below comes back as the same date only while that zone is unchanged.
         */
        @JvmStatic
        @TypeConverter
        fun localDateFromTimestamp(value: Long?): LocalDate? {
            return value?.let { timestamp ->
                Instant.fromEpochMilliseconds(timestamp)
                    .toLocalDateTime(TimeZone.currentSystemDefault())
                    .date
                    .let { LocalDate(it) }
            }
        }

        /**
         * Stores the start of that day in the current system zone as epoch millis, so equal dates
         * written under one zone map to the same Long.
         */
        @JvmStatic
        @TypeConverter
        fun longFromLocalDate(value: LocalDate?): Long? {
            return value?.kLocalDate?.atStartOfDayIn(TimeZone.currentSystemDefault())?.toEpochMilliseconds()
        }

        /**
         * A null type is written as the literal text "null" rather than SQL NULL, and the reader
         * below maps that text back to null.
         */
        @JvmStatic
        @TypeConverter
        fun stringFromSearchResultType(value: SearchResultType?): String {
            return value?.name ?: "null"
        }

        @JvmStatic
        @TypeConverter
        fun searchResultTypeFromString(value: String): SearchResultType? {
            // Any other text that is not a constant name makes valueOf throw, since this converter
            // has no catch.
            return when (value) {
                "null" -> null
                else -> SearchResultType.valueOf(value)
            }
        }

        @JvmStatic
        @TypeConverter
        fun stringFromListEntriesRequestSort(value: GetEntriesSort): String {
            return value.name
        }

        @JvmStatic
        @TypeConverter
        fun listEntriesRequestSortFromString(value: String): GetEntriesSort? {
            // A stored name with no matching constant reads back as null instead of throwing.
            return try {
                GetEntriesSort.valueOf(value)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        @TypeConverter
        fun stringFromWatchlistRequestSort(value: WatchlistSort): String {
            return value.name
        }

        @JvmStatic
        @TypeConverter
        fun watchlistRequestSortFromString(value: String): WatchlistSort? {
            // Same fallback: a name with no matching constant gives null.
            return try {
                WatchlistSort.valueOf(value)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        @TypeConverter
        fun stringToPrivacyPolicy(value: String): PrivacyPolicy? {
            // Same fallback: an unmatched name yields null rather than an exception.
            return try {
                PrivacyPolicy.valueOf(value)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        @TypeConverter
        fun privacyPolicyToString(privacyPolicy: PrivacyPolicy): String? {
            return try {
                privacyPolicy.value
            } catch (e: Exception) {
                null
            }
        }

        /**
         * The default Json configuration, shared by both tag converters.
         */
        private val json = Json

        @JvmStatic
        @TypeConverter
        fun TagsfromString(value: String?): List<String>? {
            // Decodes with a nullable list serializer, so both a NULL column and the JSON text
            // null give a null list.
            return value?.let { json.decodeFromString(ListSerializer(String.serializer()).nullable, it) }
        }

        @JvmStatic
        @TypeConverter
        fun TagsfromList(list: List<String>?): String? {
            // For example, listOf("a", "b") is written as ["a","b"], and a null list stays NULL.
            return list?.let {
                json.encodeToString(
                    ListSerializer(String.serializer()),
                    it
                )
            }
        }
    }
}
