/*
 * Serializable group of contributor summaries that share one nullable contribution type, and the
 * element type that AFilmContributionsCollection holds.
 */
package com.zalsanex.api.om;

import com.zalsanex.om.ContributionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class AFilmContributions implements Serializable {

    /**
     * Both fields are public as well as having accessors, so other code can change them directly.
     */
    public @Nullable ContributionType type;
    /**
     * Starts as an empty mutable list.
     */
    public List<AContributorSummary> contributors = new ArrayList<>();

    public @Nullable ContributionType getType() {
        return type;
    }

    public void setType(@Nullable ContributionType type) {
        this.type = type;
    }

    public List<AContributorSummary> getContributors() {
        return contributors;
    }

    public void setContributors(List<AContributorSummary> contributors) {
        this.contributors = contributors;
    }
}
