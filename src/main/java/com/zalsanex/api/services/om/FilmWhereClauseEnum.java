/*
 * Film filter conditions, most of them paired as a positive and a negated form, such as Owned and
 * NotOwned.
 */
package com.zalsanex.api.services.om;

public enum FilmWhereClauseEnum {
	Released,
	NotReleased,
	InWatchlist,
	NotInWatchlist,
	Owned,
	NotOwned,
	Customised,
	NotCustomised,
	Logged,
	NotLogged,
	Reviewed,
	NotReviewed,
	Rated,
	NotRated,
	Liked,
	NotLiked,
	WatchedFromWatchlist,
	Watched,
	NotWatched,
	FeatureLength,
	NotFeatureLength,
	Fiction,
	Film,
	TV
}
