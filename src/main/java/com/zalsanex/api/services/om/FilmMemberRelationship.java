/*
 * Eight relationship states, mostly in pairs such as Watched and NotWatched.
 */
package com.zalsanex.api.services.om;

public enum FilmMemberRelationship {
	Ignore,
	Watched,
	NotWatched,
	Liked,
	NotLiked,
	InWatchlist,
	NotInWatchlist,
	Favorited
}
