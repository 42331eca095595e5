/*
 * Records which of the watched, watchlist and liked setters have been called, so the attached
 * Jackson serializer can write only those fields as a partial update. A flag stays true even when
 * its setter is given null.
 */
package com.zalsanex.zalsanex.om

import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.zalsanex.api.services.om.FilmRelationshipUpdateRequest
import com.zalsanex.zalsanex.om.serializer.FilmRelationshipUpdateRequestSerializer

@JsonSerialize(using = FilmRelationshipUpdateRequestSerializer::class)
class AndroidFilmRelationshipUpdateRequest : FilmRelationshipUpdateRequest() {
    /**
     * Each flag starts false and is set only by its matching setter override, so a field that is
     * never assigned is left out of the JSON.
     */
    private var watchedPatched = false
    private var watchlistPatched = false
    private var likedPatched = false

    override fun setWatched(watched: Boolean?) {
        watchedPatched = true
        super.setWatched(watched)
    }

    override fun setInWatchlist(inWatchlist: Boolean?) {
        watchlistPatched = true
        super.setInWatchlist(inWatchlist)
    }

    override fun setLiked(liked: Boolean?) {
        likedPatched = true
        super.setLiked(liked)
    }

    fun patchWatched(): Boolean {
        return watchedPatched
    }

    fun patchInWatchlist(): Boolean {
        return watchlistPatched
    }

    fun patchLiked(): Boolean {
        return likedPatched
    }
}
