/*
 * Models the context a film is shown in (a bare film, a numbered favourite slot, an entry in a
 * list, or a log entry) as a sealed, serializable hierarchy. Each variant can re-fetch its film
 * summary as a cold Flow that calls the shared ZalsanexAPIManager on Dispatchers.IO, turns non-200
 * responses into CommonThrowable subtypes and passes failures to an error handler specific to that
 * context. The poster and backdrop picker URLs prefer a URL stored on the list or log entry and
 * fall back to the film's own. update swaps in a fresh summary through the data class copy, and
 * isSameFilmContext matches contexts by ids rather than by full equality.
 */
package com.zalsanex.zalsanex.model

import com.zalsanex.api.FilmsApi
import com.zalsanex.api.ListsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmSummary
import android.util.Log
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import java.io.Serializable
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

sealed class FilmContext(open val filmSummary: FilmSummary) : Serializable {
    data class Film(
        override val filmSummary: FilmSummary,
    ) : FilmContext(filmSummary = filmSummary) {
        /**
         * A Film matches only another Film with the same film id, so a Film never matches a
         * FourFavorite, ListEntry or LogEntry, even when they hold the same film.
         */
        override fun isSameFilmContext(other: FilmContext): Boolean {
            return when (other) {
                is Film -> filmSummary.id == other.filmSummary.id
                else -> false
            }
        }

        override fun hashCode(): Int {
            return filmSummary.hashCode()
        }

        /**
         * Equality compares the whole summary, so two Films with the same id but differently
         * loaded summaries are unequal even though isSameFilmContext returns true for them.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Film
            return filmSummary == other.filmSummary
        }
    }

    data class FourFavorite(
        override val filmSummary: FilmSummary,
        val position: Int,
    ) : FilmContext(filmSummary = filmSummary) {
        /**
         * A FourFavorite matches a Film by film id alone, but matching another FourFavorite also
         * needs the same slot position, so the same film in slots 1 and 3 gives false.
         */
        override fun isSameFilmContext(other: FilmContext): Boolean {
            return when (other) {
                is Film -> filmSummary.id == other.filmSummary.id
                is FourFavorite -> {
                    (position == other.position) &&
                        (filmSummary.id == other.filmSummary.id)
                }
                else -> false
            }
        }

        /**
         * Returns the signed-in member's favourite film at this slot. It emits nothing when the
         * member has no favourite at this position.
         */
        override fun fetchUpdatedPoster(): Flow<FilmSummary?> =
            FourFavoriteMapNotNullFlow(flow { fourFavoriteFetchUpdatedPoster() }.flowOn(Dispatchers.IO), this)
                .catch { fourFavoriteFetchUpdatedPosterError(it) }

        /**
         * Example: a summary hash of 10 and position 2 give 10 * 31 + 2 = 312, so the same film in
         * different slots usually hashes apart.
         */
        override fun hashCode(): Int {
            return filmSummary.hashCode() * 31 + position
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as FourFavorite
            if (filmSummary != other.filmSummary) return false
            return position == other.position
        }
    }

    data class ListEntry(
        private val listEntry: com.zalsanex.api.model.ListEntry,
        private val list: com.zalsanex.api.model.List,
        val listEntryId: String = listEntry.entryId,
        val listId: String = list.id,
        val ownerId: String = list.owner.id,
        val posterPickerUrl: URL? = listEntry.posterPickerUrl,
        val backdropPickerUrl: URL? = listEntry.backdropPickerUrl,
        override val filmSummary: FilmSummary = listEntry.film,
    ) : FilmContext(filmSummary = filmSummary) {
        override fun isSameFilmContext(other: FilmContext): Boolean {
            return when (other) {
                is Film -> filmSummary.id == other.filmSummary.id
                is ListEntry -> {
                    ((listId == other.listId) && (listEntryId == other.listEntryId)) &&
                        (filmSummary.id == other.filmSummary.id)
                }
                else -> false
            }
        }

        /**
         * The query narrows the list's entries to this film's id, but a list can hold the same
         * film more than once, so the map step below picks the entry whose id matches listEntryId
         * and emits null if none does.
         */
        override fun fetchUpdatedPoster(): Flow<FilmSummary?> {
            val params =
                ListsApi.GetEntriesQueryParams(
                    listId,
                    filmId = setOf(filmSummary.id),
                )
            return flow {
                val listsAPI = ZalsanexAPIManager.shared().listsAPI
                val response =
                    listsAPI.getEntries(params).getOrElse {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
                when (response) {
                    is ListsApi.GetEntriesResponseStatus._200 -> emit(response.value.items)
                    is ListsApi.GetEntriesResponseStatus._400 ->
                        throw CommonThrowable.BadRequest(response.value)
                    is ListsApi.GetEntriesResponseStatus._403 ->
                        throw CommonThrowable.Forbidden(response.value)
                    is ListsApi.GetEntriesResponseStatus._404 ->
                        throw CommonThrowable.NotFound(response.value)
                }
            }.flowOn(Dispatchers.IO).catch {
                // Whatever the handler rethrows skips the map and reaches the second catch, where
                // NotFound becomes an emitted null and any other error propagates to the
                // collector.
                FetchUpdatedListEntryErrorHandler().handle(it)
            }.map { listEntries ->
                listEntries.find { it.entryId == listEntryId }?.film
            }.catch { throwable ->
                when (throwable) {
                    is CommonThrowable.NotFound -> emit(null)
                    else -> throw throwable
                }
            }
        }

        /**
         * Only fields that equals also compares are hashed, so equal instances always get equal
         * hashes. The list, ownerId and backdropPickerUrl are left out of the hash, which is
         * allowed for that reason.
         */
        override fun hashCode(): Int {
            var result = listEntry.hashCode()
            result = 31 * result + listId.hashCode()
            result = 31 * result + listEntryId.hashCode()
            // The URL is hashed through its string form
            result = 31 * result + (posterPickerUrl?.toString()?.hashCode() ?: 0)
            result = 31 * result + filmSummary.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ListEntry
            if (listEntry != other.listEntry) return false
            if (list != other.list) return false
            if (listEntryId != other.listEntryId) return false
            if (listId != other.listId) return false
            if (ownerId != other.ownerId) return false
            if (posterPickerUrl != other.posterPickerUrl) return false
            if (filmSummary != other.filmSummary) return false
            return true
        }
    }

    data class LogEntry(
        private val logEntry: FilmLogEntry,
        override val filmSummary: FilmSummary = logEntry.film,
        val logEntryId: String = logEntry.id,
        val posterPickerUrl: URL? = logEntry.posterPickerUrl,
        val backdropPickerUrl: URL? = logEntry.backdropPickerUrl,
    ) : FilmContext(filmSummary = filmSummary) {
        override fun isSameFilmContext(other: FilmContext): Boolean {
            return when (other) {
                is Film -> filmSummary.id == other.filmSummary.id
                is LogEntry -> (logEntryId == other.logEntryId) && (filmSummary.id == other.filmSummary.id)
                else -> false
            }
        }

        /**
         * Fetches the log entry by its id and emits that entry's film, so the summary shown
         * follows the log entry rather than the film details endpoint.
         */
        override fun fetchUpdatedPoster(): Flow<FilmSummary?> =
            flow {
                val logEntriesAPI = ZalsanexAPIManager.shared().logEntriesAPI
                val response =
                    logEntriesAPI.getLogEntry(logEntryId).getOrElse {
                        SystemStatusManager.checkStatus()
                        throw it
                    }
                when (response) {
                    is LogEntriesApi.GetLogEntryResponseStatus._200 -> emit(response.value)
                    is LogEntriesApi.GetLogEntryResponseStatus._400 ->
                        throw CommonThrowable.BadRequest(response.value)
                    is LogEntriesApi.GetLogEntryResponseStatus._404 ->
                        throw CommonThrowable.NotFound(response.value)
                }
            }.flowOn(Dispatchers.IO).catch { throwable ->
                FilmLogEntryErrorHandler().handle(throwable)
                // If the handler returns normally, the catch emits nothing. NotFound then ends the
                // flow silently with no value, while any other error is logged under TAG before
                // the flow completes empty.
                when (throwable) {
                    is CommonThrowable.NotFound -> Unit
                    else -> Log.e(TAG, "Error fetching updated post", throwable)
                }
            }.map { logEntry ->
                logEntry.film
            }

        /**
         * The hashed fields are a subset of those compared in equals. The poster URL is included
         * through its string form, and the backdrop URL is left out of both methods.
         */
        override fun hashCode(): Int {
            var result = logEntry.hashCode()
            result = 31 * result + filmSummary.hashCode()
            result = 31 * result + logEntryId.hashCode()
            // The URL is hashed through its string form
            result = 31 * result + (posterPickerUrl?.toString()?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as LogEntry
            if (logEntry != other.logEntry) return false
            if (filmSummary != other.filmSummary) return false
            if (logEntryId != other.logEntryId) return false
            if (posterPickerUrl != other.posterPickerUrl) return false
            return true
        }
    }

    /**
     * For list and log entries, the entry's own URL wins. Example: a ListEntry whose
     * posterPickerUrl is null falls back to filmSummary.posterPickerUrl, while Film and
     * FourFavorite always use the summary's URL.
     */
    val posterPickerURL: URL? get() =
        when (this) {
            is Film -> filmSummary.posterPickerUrl
            is FourFavorite -> filmSummary.posterPickerUrl
            is ListEntry -> posterPickerUrl ?: filmSummary.posterPickerUrl
            is LogEntry -> posterPickerUrl ?: filmSummary.posterPickerUrl
        }

    val backdropPickerURL: URL? get() =
        when (this) {
            is Film -> filmSummary.backdropPickerUrl
            is FourFavorite -> filmSummary.backdropPickerUrl
            is ListEntry -> backdropPickerUrl ?: filmSummary.backdropPickerUrl
            is LogEntry -> backdropPickerUrl ?: filmSummary.backdropPickerUrl
        }

    /**
     * Film is the only variant that does not override this default. It loads the full film details
     * by id, a 404 becomes CommonThrowable.NotFound for FetchUpdatedFilmErrorHandler, and
     * FilmHelper.getSummary reduces the emitted film to a FilmSummary.
     */
    open fun fetchUpdatedPoster(): Flow<FilmSummary?> =
        flow {
            val filmsAPI = ZalsanexAPIManager.shared().filmsAPI
            val response =
                filmsAPI.getFilmDetails(filmSummary.id).getOrElse {
                    SystemStatusManager.checkStatus()
                    throw it
                }
            when (response) {
                is FilmsApi.GetFilmDetailsResponseStatus._200 -> emit(response.value)
                is FilmsApi.GetFilmDetailsResponseStatus._404 ->
                    throw CommonThrowable.NotFound(response.value)
            }
        }.flowOn(Dispatchers.IO).catch {
            FetchUpdatedFilmErrorHandler().handle(it)
        }.map { film ->
            FilmHelper.getSummary(film)
        }

    /**
     * copy carries over every other constructor value as it stands, including the private
     * listEntry or logEntry and the ids taken from them, so only filmSummary changes. Because
     * equals also compares the old summary field, the result is usually not equal to the receiver.
     */
    fun update(filmSummary: FilmSummary): FilmContext =
        when (this) {
            is Film -> copy(filmSummary = filmSummary)
            is FourFavorite -> copy(filmSummary = filmSummary)
            is ListEntry -> copy(filmSummary = filmSummary)
            is LogEntry -> copy(filmSummary = filmSummary)
        }

    /**
     * Each variant decides which other variants count as the same on-screen item, comparing ids
     * rather than using equals.
     */
    abstract fun isSameFilmContext(other: FilmContext): Boolean

    companion object {
        /**
         * Used as the log tag when LogEntry reports a fetch error.
         */
        private const val TAG = "FilmContext"
    }
}
