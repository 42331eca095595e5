/*
 * Serializable pair of boxed watch and like counts, both null until set, which
 * AFilmsRelationship's fluent methods fill in.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AFilmsRelationshipCounts implements APIConstants, Serializable {


    /*
     * fields
     */
    Integer watches;

    /**
     * Integer rather than int, so a count that was never set stays null.
     */
    Integer likes;

    /*
     * properties
     */
    public Integer getWatches() { return watches; }
    public void setWatches(Integer watches) { this.watches = watches; }
    public Integer getLikes() { return likes; }
    public void setLikes(Integer likes) { this.likes = likes; }

}
