package com.zalsanex.api

import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.support.Configuration
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every request goes through the client taken from configuration, so base URL, authentication and
 * serialization come from there.
 */
class FilmsApi(val configuration: Configuration) {
    internal val client: HttpClient = configuration.client

    /**
     * Query holder for the params overload; only input is required, and the other fields may be
     * null to leave them out.
     */
    interface IAutocompleteFilmsQueryParams {
        val adult: Boolean?
        val excludeMemberFilmRelationships: Boolean?
        val input: String
        val perPage: Int?
    }

    /**
     * Get a list of films by their title, taking the query from [params].
     */
    @Deprecated("This function is deprecated.")
    suspend fun autocompleteFilms(params: IAutocompleteFilmsQueryParams): Result<AutocompleteFilmsResponseStatus> =
        autocompleteFilms(
            params.perPage,
            params.input,
            params.adult,
            params.excludeMemberFilmRelationships,
            allowsReauth = true,
        )

    /**
     * Get a list of films by their title.
     * @param perPage the number of results per page (optional)
     * @param input the search term
     * @param adult whether to include adult films (optional)
     * @param excludeMemberFilmRelationships (optional)
     * @param allowsReauth whether an unauthorized response may be retried once
     */
    @Deprecated("This function is deprecated.")
    suspend fun autocompleteFilms(
        perPage: Int? = null,
        input: String,
        adult: Boolean? = null,
        excludeMemberFilmRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<AutocompleteFilmsResponseStatus> = withContext(Dispatchers.IO) {
        // runCatching turns network failures into a failed Result instead of throwing, so callers
        // only inspect the Result.
        runCatching {
            client.get("films/autocomplete") {
                // A null value adds no query entry, so the server's defaults apply for perPage,
                // adult and excludeMemberFilmRelationships.
                parameter("perPage", perPage)
                parameter("input", input)
                parameter("adult", adult)
                parameter("excludeMemberFilmRelationships", excludeMemberFilmRelationships)
            }
        }.mapCatching { response ->
            if (allowsReauth && response.status == HttpStatusCode.Unauthorized) {
                // A 401 is retried exactly once: the recursive call passes allowsReauth = false,
                // so a second 401 falls through to body parsing instead of looping. Returning from
                // withContext makes the retry's Result the whole result, rather than wrapping it
                // inside this mapCatching.
                return@withContext autocompleteFilms(
                    perPage,
                    input,
                    adult,
                    excludeMemberFilmRelationships,
                    allowsReauth = false,
                )
            }
            // Reached on any status other than a first 401, including error codes; a body that
            // cannot be read as this type makes mapCatching return a failure rather than throw.
            response.body<AutocompleteFilmsResponseStatus>()
        }
    }

    /**
     * Get the availability of the film with the given [id].
     * @param allowsReauth whether an unauthorized response may be retried once
     */
    @Deprecated("This function is deprecated.")
    suspend fun filmAvailability(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<FilmAvailabilityResponseStatus> = withContext(Dispatchers.IO) {
        runCatching {
            client.get("film/$id/availability")
        }.mapCatching { response ->
            if (allowsReauth && response.status == HttpStatusCode.Unauthorized) {
                // Retried once with allowsReauth = false, so a repeated 401 is not retried again
                // and goes on to body parsing.
                return@withContext filmAvailability(id, allowsReauth = false)
            }
            // Non-401 error statuses are not filtered out; a body that does not decode becomes a
            // failed Result.
            response.body<FilmAvailabilityResponseStatus>()
        }
    }

    /**
     * Get a list of films, taking the query from [params].
     */
    suspend fun films(params: IFilmsQueryParams): Result<FilmsResponseStatus> =
        films(
            params.cursor,
            params.perPage,
            params.filmId,
            params.genre,
            params.similarTo,
            params.theme,
            params.minigenre,
            params.nanogenre,
            params.includeGenre,
            params.excludeGenre,
            params.country,
            params.language,
            params.decade,
            params.year,
            params.service,
            params.availabilityType,
            params.exclusive,
            params.unavailable,
            params.includeOwned,
            params.negate,
            params.where,
            params.memberMinRating,
            params.memberMaxRating,
            params.member,
            params.memberRelationship,
            params.includeFriends,
            params.tag,
            params.tagCode,
            params.tagger,
            params.includeTaggerFriends,
            params.includeTags,
            params.excludeTags,
            params.sort,
            params.countItems,
            params.excludeMemberFilmRelationships,
            allowsReauth = true,
        )

    /**
     * Get a list of films matching the given filters.
     * @param allowsReauth whether an unauthorized response may be retried once
     */
    suspend fun films(
        cursor: String? = null,
        perPage: Int? = null,
        filmId: Set<String>? = null,
        genre: String? = null,
        similarTo: String? = null,
        theme: String? = null,
        minigenre: String? = null,
        nanogenre: String? = null,
        includeGenre: Set<String>? = null,
        excludeGenre: Set<String>? = null,
        country: String? = null,
        language: String? = null,
        decade: Int? = null,
        year: Int? = null,
        service: String? = null,
        availabilityType: List<String>? = null,
        exclusive: Boolean? = null,
        unavailable: Boolean? = null,
        includeOwned: Boolean? = null,
        negate: Boolean? = null,
        where: Set<FilmWhereClause>? = null,
        memberMinRating: Double? = null,
        memberMaxRating: Double? = null,
        member: String? = null,
        memberRelationship: FilmMemberRelationship? = null,
        includeFriends: IncludeFriends? = null,
        tag: String? = null,
        tagCode: String? = null,
        tagger: String? = null,
        includeTaggerFriends: IncludeFriends? = null,
        includeTags: List<String>? = null,
        excludeTags: List<String>? = null,
        sort: FilmsSort? = null,
        countItems: Boolean? = null,
        excludeMemberFilmRelationships: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<FilmsResponseStatus> = withContext(Dispatchers.IO) {
        runCatching {
            client.get("films") {
                // Ktor's parameter skips null values, so unset optional filters are left out of
                // the query instead of being sent as empty values.
                parameter("cursor", cursor)
                parameter("perPage", perPage)
                // Collection filters are sent as repeated query keys, one per element, for example
                // filmId=a&filmId=b; a null or empty set adds nothing.
                filmId?.forEach { parameter("filmId", it) }
                parameter("genre", genre)
                parameter("similarTo", similarTo)
                parameter("theme", theme)
                parameter("minigenre", minigenre)
                parameter("nanogenre", nanogenre)
                includeGenre?.forEach { parameter("includeGenre", it) }
                excludeGenre?.forEach { parameter("excludeGenre", it) }
                parameter("country", country)
                parameter("language", language)
                parameter("decade", decade)
                parameter("year", year)
                parameter("service", service)
                availabilityType?.forEach { parameter("availabilityType", it) }
                parameter("exclusive", exclusive)
                parameter("unavailable", unavailable)
                parameter("includeOwned", includeOwned)
                parameter("negate", negate)
                where?.forEach { parameter("where", it) }
                parameter("memberMinRating", memberMinRating)
                parameter("memberMaxRating", memberMaxRating)
                parameter("member", member)
                // Enum-typed filters are sent using the value's string form.
                parameter("memberRelationship", memberRelationship)
                parameter("includeFriends", includeFriends)
                parameter("tag", tag)
                parameter("tagCode", tagCode)
                parameter("tagger", tagger)
                parameter("includeTaggerFriends", includeTaggerFriends)
                includeTags?.forEach { parameter("includeTags", it) }
                excludeTags?.forEach { parameter("excludeTags", it) }
                parameter("sort", sort)
                parameter("countItems", countItems)
                parameter("excludeMemberFilmRelationships", excludeMemberFilmRelationships)
            }
        }.mapCatching { response ->
            if (allowsReauth && response.status == HttpStatusCode.Unauthorized) {
                // The retry must forward every filter unchanged, in the declared parameter order;
                // adding a parameter to films means adding it here too, or the retried request
                // silently drops that filter. allowsReauth = false caps the retry at one attempt.
                return@withContext films(
                    cursor, perPage, filmId, genre, similarTo, theme, minigenre, nanogenre,
                    includeGenre, excludeGenre, country, language, decade, year, service, availabilityType,
                    exclusive, unavailable, includeOwned, negate, where, memberMinRating, memberMaxRating,
                    member, memberRelationship, includeFriends, tag, tagCode, tagger, includeTaggerFriends,
                    includeTags, excludeTags, sort, countItems, excludeMemberFilmRelationships,
                    allowsReauth = false,
                )
            }
            // Any status other than a first 401 is decoded here; decoding errors end up as a
            // failed Result through mapCatching.
            response.body<FilmsResponseStatus>()
        }
    }
}
