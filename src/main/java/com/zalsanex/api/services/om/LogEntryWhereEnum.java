/*
 * Criteria for the where query parameter of LogEntriesRequest. Most come as a positive constant
 * paired with its Not form, such as Watched and NotWatched.
 */
package com.zalsanex.api.services.om;

public enum LogEntryWhereEnum {

    HasDiaryDate,
    HasReview,
    Clean,
    NoSpoilers,
    Released,
    NotReleased,
    FeatureLength,
    NotFeatureLength,
    InWatchlist,
    NotInWatchlist,
    Watched,
    NotWatched,
    Owned,
    NotOwned,
    Customised,
    NotCustomised,
    Rated,
    NotRated,
    Logged,
    NotLogged,
    Reviewed,
    NotReviewed,
    Liked,
    NotLiked,
    Fiction,
    Film,
    TV

}
