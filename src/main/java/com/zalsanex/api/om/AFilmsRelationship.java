/*
 * Serializable wrapper around film relationship counts, with fluent withWatches and withLikes
 * setters that create the counts object on first use.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AFilmsRelationship implements APIConstants, Serializable {

    public AFilmsRelationshipCounts counts;

    public AFilmsRelationshipCounts getCounts() {
        return counts;
    }

    public void setCounts(AFilmsRelationshipCounts counts) {
        this.counts = counts;
    }

    public AFilmsRelationship withWatches(Integer watches) {
        // Creates the counts when first needed, so the fluent calls can start from a fresh
        // instance; withLikes repeats the same check.
        if (this.counts == null) {
            this.counts = new AFilmsRelationshipCounts();
        }
        this.counts.setWatches(watches);
        // Returning this allows chaining, as in new
        // AFilmsRelationship().withWatches(3).withLikes(1).
        return this;
    }

    public AFilmsRelationship withLikes(Integer likes) {
        if (this.counts == null) {
            this.counts = new AFilmsRelationshipCounts();
        }
        this.counts.setLikes(likes);
        return this;
    }

}
