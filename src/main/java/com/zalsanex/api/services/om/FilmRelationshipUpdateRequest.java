package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;

/**
 * Partial update of the member's relationship to a film; a null field is left unchanged. The
 * rating keeps a patch flag so that an explicit null (clearing the rating) can be told apart from
 * an absent one.
 */
public class FilmRelationshipUpdateRequest implements APIConstants {

    /**
     * Only setRating sets this, and it never clears it. A single setRating call marks the rating
     * for patching for the life of this object.
     */
    private boolean patchRating;

    private Boolean watched;
    private Boolean liked;
    private Boolean inWatchlist;
    private Double rating;

    // GETTERS AND SETTERS

    public boolean patchRating() { return patchRating; }

    public Boolean getWatched() { return watched; }
    public void setWatched(Boolean watched) { this.watched = watched; }

    public Boolean getLiked() { return liked; }
    public void setLiked(Boolean liked) { this.liked = liked; }

    public Boolean getInWatchlist() { return inWatchlist; }
    public void setInWatchlist(Boolean inWatchlist) { this.inWatchlist = inWatchlist; }

    public Double getRating() { return rating; }
    public void setRating(Double rating) {
        this.rating = rating;
        // This is set even when rating is null, because that is how a request to clear the rating
        // is recorded.
        this.patchRating = true;
    }
}
