/*
 * Collects every filter and sort option of a films request in one mutable, Serializable object by
 * overriding the properties of the request interfaces it implements. Options a caller has not set
 * stay null, the enum-style where filters start at their All case, and both release-date filters
 * start at ReleaseDate.all. The two friends settings are not plain storage: their getters derive
 * the returned value from memberId or taggerId on each read. The sort type S is left to
 * subclasses.
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Country
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.Language
import com.zalsanex.api.model.Minigenre
import com.zalsanex.api.model.Nanogenre
import com.zalsanex.api.model.Service
import com.zalsanex.api.model.Theme
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.filter.RequestCountry
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestFilmPeriod
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomBackdrop
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomPoster
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFilmTV
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereInWatchlist
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereOwnership
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereWatched
import com.zalsanex.zalsanex.model.filter.RequestGenre
import com.zalsanex.zalsanex.model.filter.RequestIncludeFriends
import com.zalsanex.zalsanex.model.filter.RequestLanguage
import com.zalsanex.zalsanex.model.filter.RequestMember
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.RequestTheme

import java.io.Serializable

/**
 * Holds the filter and sort options of a films request.
 */
abstract class AbstractFilmsRequestBuilder<S : PaginatedRequestSort> : Serializable,
    RequestSort<S>,
    RequestMember,
    RequestGenre,
    RequestCountry,
    RequestLanguage,
    RequestService,
    RequestFilmWhereFeatureLength,
    RequestFilmWhereFilmTV,
    RequestFilmWhereInWatchlist,
    RequestFilmWhereOwnership,
    RequestFilmWhereCustomPoster,
    RequestFilmWhereCustomBackdrop,
    RequestFilmWhereWatched,
    RequestFilmWhereReleased,
    RequestIncludeFriends,
    RequestFilmPeriod,
    RequestFilmMemberRelationship,
    RequestTaggedBy,
    RequestTheme {

    override var service: Service? = null
    override var sort: S? = null
    override var language: Language? = null
    override var country: Country? = null
    override var exclusive: Boolean? = null
    /**
     * Decade and year filters are independent and both start unrestricted at ReleaseDate.all.
     */
    override var filmDecade: ReleaseDate = ReleaseDate.all
    override var filmYear: ReleaseDate = ReleaseDate.all
    override var memberId: String? = null
    override var memberShortName: String? = null
    /**
     * Owner identity is not an interface override, so it exists only on this class and its
     * subclasses.
     */
    var ownerId: String? = null
    var ownerShortName: String? = null
    override var includeGenre: Set<Genre>? = null
    override var excludeGenre: Set<Genre>? = null
    override var minigenre: Minigenre? = null
    override var nanogenre: Nanogenre? = null
    override var unavailable: Boolean? = null
    override var negate: Boolean? = null
    override var taggerId: String? = null
    override var tagCode: String? = null
    override var theme: Theme? = null
    /**
     * Each where filter is non-null and starts at its All case, so readers need no null check.
     */
    override var featureLength: RequestFilmWhereFeatureLength.FeatureLength = RequestFilmWhereFeatureLength.FeatureLength.All
    override var filmTV: RequestFilmWhereFilmTV.FilmTV = RequestFilmWhereFilmTV.FilmTV.All
    override var inWatchlist: RequestFilmWhereInWatchlist.InWatchlist = RequestFilmWhereInWatchlist.InWatchlist.All
    override var ownership: RequestFilmWhereOwnership.Ownership = RequestFilmWhereOwnership.Ownership.All
    override var customised: RequestFilmWhereCustomPoster.Customised = RequestFilmWhereCustomPoster.Customised.All
    override var customisedBackdrop: RequestFilmWhereCustomBackdrop.CustomisedBackdrop = RequestFilmWhereCustomBackdrop.CustomisedBackdrop.All
    override var watched: RequestFilmWhereWatched.Watched = RequestFilmWhereWatched.Watched.All
    override var released: RequestFilmWhereReleased.Released = RequestFilmWhereReleased.Released.All
    override var filmRelationship: FilmMemberRelationship? = null
    /**
     * The getter ignores the stored value when memberId is null and returns null, so clearing the
     * member also hides the friends choice. With a member set and nothing stored it returns
     * IncludeFriends.None. Otherwise it returns the stored value. For example, memberId "m1" with
     * nothing stored gives None, and memberId null with a stored value gives null.
     */
    override var includeFriends: IncludeFriends? = null
        get() = when {
            memberId == null -> null
            field == null -> IncludeFriends.None
            else -> field
        }
    override var availabilityType: List<AvailabilityType>? = null
    /**
     * Tagger counterpart of includeFriends: the value depends on taggerId in the same way. A null
     * taggerId yields null, and a tagger with nothing stored yields IncludeFriends.None.
     */
    override var includeTaggerFriends: IncludeFriends? = null
        get() = when {
            taggerId == null -> null
            field == null -> IncludeFriends.None
            else -> field
        }

    /**
     * Always false at this level; a subclass must override it to report the relationship filter as
     * available.
     */
    override val isFilmRelationshipAvailable: Boolean
        get() = false

    /**
     * Always true at this level, unlike the relationship flag above.
     */
    override val isWatchedAvailable: Boolean
        get() = true

    /**
     * Not backed by any implemented interface; starts null like the other optional identifiers.
     */
    var similarTo: String? = null
}
