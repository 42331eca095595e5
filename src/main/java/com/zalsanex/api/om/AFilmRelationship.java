/*
 * Serializable record of one member's relationship to a film. It holds watched, liked and
 * favorited flags, when-fields kept as strings, ownership and watchlist state, a rating, and lists
 * of review and diary entry strings. getLogEntries merges the two lists into one list with no
 * duplicates.
 */
package com.zalsanex.api.om;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AFilmRelationship implements APIConstants, Serializable {

    /*
     * fields
     */

    boolean watched;
    /**
     * The when-fields are plain strings, and no format is enforced here.
     */
    String whenWatched;
    boolean liked;
    String whenLiked;
    boolean favorited;
    /**
     * Boxed, unlike the three flags above, so null can be told apart from false.
     */
    Boolean owned;
    Boolean inWatchlist;
    String whenAddedToWatchlist;
    String whenCompletedInWatchlist;
    /**
     * Boxed, so a missing rating is null rather than zero.
     */
    Double rating;
    List<String> reviews;
    List<String> diaryEntries;

    /*
     * properties
     */

    public boolean isWatched() { return watched; }
    public void setWatched(boolean watched) { this.watched = watched; }

    public String getWhenWatched() { return whenWatched; }
    public void setWhenWatched(String whenWatched) { this.whenWatched = whenWatched; }

    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) { this.liked = liked; }

    public String getWhenLiked() { return whenLiked; }
    public void setWhenLiked(String whenLiked) { this.whenLiked = whenLiked; }

    public boolean isFavorited() { return favorited; }
    public void setFavorited(boolean favorited) { this.favorited = favorited; }

    /**
     * Returns the boxed value; unboxing it automatically when it is null throws
     * NullPointerException.
     */
    public Boolean isOwned() { return owned; }
    public void setOwned(Boolean owned) { this.owned = owned; }

    public Boolean isInWatchlist() { return inWatchlist; }
    public void setInWatchlist(Boolean inWatchlist) { this.inWatchlist = inWatchlist; }

    public String getWhenAddedToWatchlist() { return whenAddedToWatchlist; }
    public void setWhenAddedToWatchlist(String whenAddedToWatchlist) { this.whenAddedToWatchlist = whenAddedToWatchlist; }

    public String getWhenCompletedInWatchlist() { return whenCompletedInWatchlist; }
    public void setWhenCompletedInWatchlist(String whenCompletedInWatchlist) { this.whenCompletedInWatchlist = whenCompletedInWatchlist; }

    public Double getRating() { return rating; }
    public void setRating(Double rating) { this.rating = rating; }

    public List<String> getReviews() { return reviews; }
    public void setReviews(List<String> reviews) { this.reviews = reviews; }

    public List<String> getDiaryEntries() { return diaryEntries; }
    public void setDiaryEntries(List<String> diaryEntries) { this.diaryEntries = diaryEntries; }

    /**
     * Combines diary entries and reviews, skipping whichever list is null, and builds a new list
     * on each call.
     */
    public List<String> getLogEntries() {
        // A HashSet drops strings found in both lists and does not keep order: diary [a, b] and
        // reviews [b, c] give a, b and c once each, in no set order.
        var logEntries = new HashSet<String>();
        if (diaryEntries != null)
            logEntries.addAll(diaryEntries);
        if (reviews != null)
            logEntries.addAll(reviews);
        return new ArrayList<>(logEntries);
    }
}
