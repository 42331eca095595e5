/*
 * Serializable set of six film totals (watches, likes, ratings, fans, lists and reviews), held as
 * public ints with matching accessors.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AFilmStatisticsCounts implements Serializable {

    /**
     * Primitive ints default to zero, so a count that was never set reads as 0, not null. Values
     * are not checked, so negative numbers are stored as given.
     */
    public int watches;
    public int likes;
    public int ratings;
    public int fans;
    public int lists;
    public int reviews;

    public int getWatches() {
        return watches;
    }

    public void setWatches(int watches) {
        this.watches = watches;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getRatings() {
        return ratings;
    }

    public void setRatings(int ratings) {
        this.ratings = ratings;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getLists() {
        return lists;
    }

    public void setLists(int lists) {
        this.lists = lists;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

}
